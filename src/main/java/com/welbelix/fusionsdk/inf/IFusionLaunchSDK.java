package com.welbelix.fusionsdk.inf;

/** 启动页：闪屏结束后由游戏打开自己的 Activity **/
public interface IFusionLaunchSDK {
    /** 闪屏结束，游戏在此启动游戏 Activity **/
    void onSplashFinish();

    /** 启动游戏后是否关闭启动页 **/
    boolean isFinishCurActivity();

    /** 启动页背景颜色，0 表示不设置 **/
    int getBackgroundColor();
}
