/*
 * Game-supplied options with defaults: debug logging, no error tips, retry-or-cancel on network
 * errors and no data dialog.
 */
package com.welbelix.fusionsdk.entity;

import com.welbelix.fusionsdk.util.MkLog;

import java.io.Serializable;

/**
 * 游戏初始化聚合 SDK 时传入的参数
 */
public class FsInitParams implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized copies readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /** 日志级别，见 MkLog **/
    public int logLevel = MkLog.LV_DEBUG;
    /** 调用出错时是否弹出错误提示 **/
    public boolean showErrTip = false;
    /** 网络出错时的处理：0 直接返回错误，1 可重试可取消，2 只能重试 **/
    public int networkErrorReconnectType = 1;
    /** 调试模式下上报游戏数据后是否弹出数据提示框 **/
    public boolean showSubmitDataTipDialog = false;
}
