/*
 * Sets the Bugly crash-report user ID. It returns early when UsLocalSaveHelper does not report a
 * successful Bugly initialization, or when the ID is null or empty.
 */
package com.welbelix.fusionsdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;

/**
 * Bugly 崩溃上报的辅助方法
 */
public class BuglyUtils {

    /** 进入游戏后把角色 ID 设为 Bugly 的用户 ID；Bugly 未初始化或 ID 为空时不设置 **/
    public static void setBuglyUserID(Context context, String userId) {
        if (!UsLocalSaveHelper.getInstance().isBuglyInitSuccess() || TextUtils.isEmpty(userId)) {
            return;
        }
        CrashReport.setUserId(context, userId);
        MkLog.d("Bugly userId=" + userId);
    }
}
