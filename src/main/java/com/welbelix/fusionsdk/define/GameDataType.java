/*
 * Maps event names reported by the game to a numeric collection category and exposes the category
 * codes as static ints. The static block fills dataTypeMap once, when the class is loaded.
 * getDataType then looks an event name up in that map and falls back to ATTACH_TYPE when the name
 * has no entry or maps to an empty string.
 */
package com.welbelix.fusionsdk.define;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏数据收集方式类
 */
public class GameDataType {

    /** 游戏开发商游戏数据收集方式 */
    public static int FUSION_TYPE = 1;
    public static int ATTACH_TYPE = 2;
    public static int BI_TYPE = 3;              //游戏内数据
    public static int CONTAINS_TYPE = 4;        //包含所有数据

    /**
     * Keys are event names and values are category codes stored as decimal strings, which
     * getDataType parses on every lookup.
     */
    public static Map<String, String> dataTypeMap = new HashMap<String, String>();

    static {
        //3:游戏内
        //4:包含所有
        dataTypeMap.put("selectServer", "3");   //选择服务器
        // logout is the only entry mapped to category 1.
        dataTypeMap.put("logout", "1");         //游戏退出
        dataTypeMap.put("createRole", "4");     //创建角色
        dataTypeMap.put("startGame", "4");      //进入游戏
        dataTypeMap.put("levelUp", "4");        //角色升级

        dataTypeMap.put("appStart", "3");      //app启动
        dataTypeMap.put("getAllUrl", "3");     //获取全部下载地址
        dataTypeMap.put("uncompress", "3");    //解压
        dataTypeMap.put("uncompressResult", "3");   //解压结果
        dataTypeMap.put("hotUpdate", "3");   //更新
        dataTypeMap.put("hotUpdateResult", "3");   //更新结果
        dataTypeMap.put("gameInit", "3");   //游戏初始化
        dataTypeMap.put("gameInitResult", "3");   //游戏初始化结果
        dataTypeMap.put("openServerLogin", "3");    //选择服务器界面
        dataTypeMap.put("pressServerButton", "3"); //点击选服按钮
        dataTypeMap.put("openRoleList", "3");   //角色列表
        dataTypeMap.put("pressRoleListButton", "3");    //点击角色列表按钮
        dataTypeMap.put("loadingCDNResError", "3"); //加载CDN资源错误

    }

    // 未登记的类型按 2 处理
    public static int getDataType(String dataType) {
        // For example, "levelUp" maps to "4" and returns 4, while an unlisted name such as "pay"
        // gets null from the map and returns 2. A mapped value that is not a decimal integer would
        // make Integer.parseInt throw NumberFormatException.
        return TextUtils.isEmpty(dataTypeMap.get(dataType)) ? ATTACH_TYPE : Integer.parseInt(dataTypeMap.get(dataType));
    }

}
