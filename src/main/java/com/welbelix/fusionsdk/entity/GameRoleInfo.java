/*
 * Parses role and event data pushed by the game as a JSON string and keeps it in process-wide
 * state. Every role field is static, so all instances share the same values. getInstance lazily
 * creates the single object and reparses on each call. Inside parseJsonStr, each JSON key named by
 * a GameRoleInfoEnum constant is handed to that constant, which writes the value through this
 * class's setters. The dataType string is translated into a numeric commit code, a readable label,
 * and, through GameDataType, into whether the record counts as major role info.
 */
package com.welbelix.fusionsdk.entity;

import android.text.TextUtils;

import com.welbelix.fusionsdk.define.GameDataType;
import com.welbelix.fusionsdk.util.GameRoleInfoEnum;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.Map;

import org.json.JSONArray;

/**
 * 游戏角色信息
 */
public class GameRoleInfo {

    //收集角色信息的类型
    public static final int COMMIT_SELECT_SERVER = 6;
    public static final int COMMIT_CREATE_ROLE = 2;
    public static final int COMMIT_LEVEL_UP = 4;
    public static final int COMMIT_LOGOUT = 5;
    public static final int COMMIT_START_GAME = 3;
    //角色信息上传渠道参数的类型
    public static final String TYPE_SELECT_SERVER = "selectServer";
    public static final String TYPE_CREATE_ROLE = "createRole";
    public static final String TYPE_START_GAME = "startGame";
    public static final String TYPE_LEVEL_UP = "levelUp";
    public static final String TYPE_LOGOUT = "logout";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static GameRoleInfo instance;
    /**
     * Because these fields are static, any key missing from a later JSON keeps the value left by
     * an earlier call. These initializers, such as roleLevel 1, serverID 1 and serverName "S1",
     * are what the getters return until some JSON supplies the key.
     */
    private static String roleID = "";
    private static String roleName = "";
    private static int roleLevel = 1;
    private static int vipLevel = 0;
    private static String familyName = "无";
    private static int coinNum = 0;
    private static String dataType = "";
    private static String extras = "";
    private static String roleCategory = "";
    private static int serverID = 1;
    private static String serverName = "S1";
    private static String roleGender = "无";
    private static String rolePower = "0";
    private static String familyRoleId = "0";
    private static String familyRoleName = "无";
    private static String roleCategoryId = "0";
    private static JSONArray friendList = new JSONArray();
    private static long createRoleTime = 0;
    private static long levelupTime = 0;
    private static double payMoney = 0;
    private static String cardType = "";
    private static String giftType = "";
    private static int consumeNum = 0;
    private static String phylum = "";
    private static String classfield = "";
    private static String jsonData = "";
    /**
     * Starts true and turns false once a call passes both emptiness checks. Nothing in this class
     * sets it back to true.
     */
    private static boolean paramsIsEmpty = true;

    private GameRoleInfo() {

    }

    public static int getConsumeNum() {
        return consumeNum;
    }

    /**
     * Returns the shared instance even when parsing is rejected or fails. Callers can check
     * getParamsIsEmpty to tell whether any data was ever accepted.
     */
    public static GameRoleInfo getInstance(String dataType, String jsonData) {
        if (instance == null) {
            instance = new GameRoleInfo();
        }
        // Parsing runs on every call, not only at creation, so each call overwrites exactly the
        // keys present in jsonData.
        instance.parseJsonStr(dataType, jsonData);
        return instance;
    }

    private void parseJsonStr(String dataType, String jsonData) {
        try {
            // Both checks return before anything is written, so a rejected call leaves every field
            // from the previous call intact.
            if (TextUtils.isEmpty(dataType)) {
                MkLog.e("参数不能为空, metric is empty");
                return;
            }
            if (TextUtils.isEmpty(jsonData)) {
                MkLog.e("参数不能为空, jsonString is empty");
                return;
            }
            // dataType, jsonData and paramsIsEmpty are stored before the JSON is parsed. If
            // parsing then throws, these new values remain while the role fields keep their old
            // ones.
            GameRoleInfo.dataType = dataType;
            GameRoleInfo.jsonData = jsonData;
            paramsIsEmpty = false;
            //推送过来的json串应该是有一定格式的
            Map<String, Object> map = MkUtil.getMap4GameRoleInfoJsonStr(jsonData);
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // The contains check guards the valueOf lookup, so keys that do not name a
                // constant are skipped rather than looked up.
                if (GameRoleInfoEnum.contains(entry.getKey())) {
                    GameRoleInfoEnum.valueOf(entry.getKey()).setGameRoleInfo(this, entry.getValue());
                }
            }
        } catch (Exception e) {
            // Entries applied before the failure keep their new values; the raw string is logged
            // to help trace the bad input.
            MkLog.e("new GameRoleInfo Exception=" + e.getMessage(), e);
            MkLog.e("jsonString=" + jsonData);
        }
    }

    public String getCardType() {
        return cardType;
    }

    public String getClassfield() {
        return classfield;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public long getCreateRoleTime() {
        return createRoleTime;
    }

    /**
     * For example, "levelUp" returns 4, while names outside the five known types, such as
     * "appStart", return 0.
     */
    public int getDataType() {
        int result = 0;//默认
        if (TYPE_CREATE_ROLE.equals(dataType)) {
            result = COMMIT_CREATE_ROLE;
        } else if (TYPE_START_GAME.equals(dataType)) {
            result = COMMIT_START_GAME;
        } else if (TYPE_LEVEL_UP.equals(dataType)) {
            result = COMMIT_LEVEL_UP;
        } else if (TYPE_LOGOUT.equals(dataType)) {
            result = COMMIT_LOGOUT;
        } else if (TYPE_SELECT_SERVER.equals(dataType)) {
            result = COMMIT_SELECT_SERVER;
        }
        return result;
    }

    public String getDataTypeInfo() {
        // The fallback label is used for any name without its own branch: "appStart" gives
        // "额外类型:appStart".
        String info = "额外类型:" + dataType;
        if (TYPE_CREATE_ROLE.equals(dataType)) {
            info = "创建角色";
        } else if (TYPE_START_GAME.equals(dataType)) {
            info = "进入游戏";
        } else if (TYPE_LEVEL_UP.equals(dataType)) {
            info = "角色升级";
        } else if (TYPE_LOGOUT.equals(dataType)) {
            info = "游戏退出 ";
        } else if (TYPE_SELECT_SERVER.equals(dataType)) {
            info = "选择服务器";
        }
        return info;
    }

    public String getDataTypeStr() {
        return dataType;
    }

    public String getExtras() {
        return extras;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getFamilyRoleId() {
        return familyRoleId;
    }

    public String getFamilyRoleName() {
        return familyRoleName;
    }

    /**
     * Returns the shared array itself, so changes made by a caller alter the stored friend list.
     */
    public JSONArray getFriendList() {
        return friendList;
    }

    public String getGiftType() {
        return giftType;
    }

    public String getJsonData() {
        return jsonData;
    }

    public long getLevelupTime() {
        return levelupTime;
    }

    public boolean getParamsIsEmpty() {
        return paramsIsEmpty;
    }

    public double getPayMoney() {
        return payMoney;
    }

    public String getPhylum() {
        return phylum;
    }

    public String getRoleCategory() {
        return roleCategory;
    }

    public String getRoleCategoryId() {
        return roleCategoryId;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public String getRoleID() {
        return roleID;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRolePower() {
        return rolePower;
    }

    public int getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public boolean isMajorGameRoleInfo() {
        // With the current map this is false only for names mapped to 3, the in-game type. So
        // "appStart" gives false, while "levelUp" (4) and an unlisted "pay" (falls back to 2) give
        // true.
        return GameDataType.getDataType(dataType) == GameDataType.FUSION_TYPE
                || GameDataType.getDataType(dataType) == GameDataType.ATTACH_TYPE
                || GameDataType.getDataType(dataType) == GameDataType.CONTAINS_TYPE;
    }

    public String printMajorGameRoleInfo() {
        // Prints a fixed subset of fields. dataType appears as the label from getDataTypeInfo
        // rather than the raw name.
        return "[roleID=" + roleID + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", vipLevel=" + vipLevel + ", familyName=" + familyName + ", coinNum=" + coinNum + ", dataType=" + getDataTypeInfo() + ", roleCategoryId=" + roleCategoryId + ", createRoleTime=" + createRoleTime + ", levelupTime=" + levelupTime + ", serverID=" + serverID + ", serverName=" + serverName + ", consumeNum=" + consumeNum + "]";
    }

    public void setCardType(String cardType) {
        GameRoleInfo.cardType = cardType;
    }

    public void setClassfield(String classfield) {
        GameRoleInfo.classfield = classfield;
    }

    public void setCoinNum(int coinNum) {
        GameRoleInfo.coinNum = coinNum;
    }

    public void setConsumeNum(int consumeNum) {
        GameRoleInfo.consumeNum = consumeNum;
    }

    public void setCreateRoleTime(long createRoleTime) {
        GameRoleInfo.createRoleTime = createRoleTime;
    }

    /**
     * Changes only the type name. jsonData and paramsIsEmpty keep the values from the last
     * accepted parse.
     */
    public void setDataType(String dataType) {
        GameRoleInfo.dataType = dataType;
    }

    public void setExtras(String extras) {
        GameRoleInfo.extras = extras;
    }

    public void setFamilyName(String familyName) {
        GameRoleInfo.familyName = familyName;
    }

    public void setFamilyRoleId(String familyRoleId) {
        GameRoleInfo.familyRoleId = familyRoleId;
    }

    public void setFamilyRoleName(String familyRoleName) {
        GameRoleInfo.familyRoleName = familyRoleName;
    }

    public void setFriendList(JSONArray friendList) {
        GameRoleInfo.friendList = friendList;
    }

    public void setGiftType(String giftType) {
        GameRoleInfo.giftType = giftType;
    }

    public void setLevelupTime(long levelupTime) {
        GameRoleInfo.levelupTime = levelupTime;
    }

    public void setPayMoney(double payMoney) {
        GameRoleInfo.payMoney = payMoney;
    }

    public void setPhylum(String phylum) {
        GameRoleInfo.phylum = phylum;
    }

    public void setRoleCategory(String roleCategory) {
        GameRoleInfo.roleCategory = roleCategory;
    }

    public void setRoleCategoryId(String roleCategoryId) {
        GameRoleInfo.roleCategoryId = roleCategoryId;
    }

    public void setRoleGender(String roleGender) {
        GameRoleInfo.roleGender = roleGender;
    }

    public void setRoleID(String roleID) {
        GameRoleInfo.roleID = roleID;
    }

    public void setRoleLevel(int roleLevel) {
        GameRoleInfo.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        GameRoleInfo.roleName = roleName;
    }

    public void setRolePower(String rolePower) {
        GameRoleInfo.rolePower = rolePower;
    }

    public void setServerID(int serverID) {
        GameRoleInfo.serverID = serverID;
    }

    public void setServerName(String serverName) {
        GameRoleInfo.serverName = serverName;
    }

    public void setVipLevel(int vipLevel) {
        GameRoleInfo.vipLevel = vipLevel;
    }

    @Override
    public String toString() {
        // Returns the raw JSON of the last accepted call, or "" if no call has been accepted yet.
        return jsonData;
    }
}
