/*
 * Maps each recognized role JSON key to a setter on GameRoleInfo. Each constant's name is its key,
 * and contains tells a caller whether a key can be handled. The private helpers convert loose JSON
 * values: numbers are accepted as Number objects or as trimmed text, and strings accept any value.
 */
package com.welbelix.fusionsdk.util;

import com.welbelix.fusionsdk.entity.GameRoleInfo;

import org.json.JSONArray;

/**
 * 游戏上报的角色 JSON 中可识别的键，每个键写入 GameRoleInfo 的对应字段。
 * 数值字段接受数字或数字文本。
 */
public enum GameRoleInfoEnum {
    /**
     * A constant name must match the JSON key exactly, including case.
     */
    roleID {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setRoleID(toStr(value)); }
    },
    roleName {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setRoleName(toStr(value)); }
    },
    roleLevel {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setRoleLevel(toInt(value)); }
    },
    vipLevel {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setVipLevel(toInt(value)); }
    },
    familyName {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setFamilyName(toStr(value)); }
    },
    coinNum {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setCoinNum(toInt(value)); }
    },
    extras {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setExtras(toStr(value)); }
    },
    roleCategory {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setRoleCategory(toStr(value)); }
    },
    roleCategoryId {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setRoleCategoryId(toStr(value)); }
    },
    serverID {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setServerID(toInt(value)); }
    },
    serverName {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setServerName(toStr(value)); }
    },
    roleGender {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setRoleGender(toStr(value)); }
    },
    rolePower {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setRolePower(toStr(value)); }
    },
    familyRoleId {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setFamilyRoleId(toStr(value)); }
    },
    familyRoleName {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setFamilyRoleName(toStr(value)); }
    },
    friendList {
        public void setGameRoleInfo(GameRoleInfo info, Object value) throws Exception {
            // A JSONArray is used as it is; any other value is read as JSON text, and text that is
            // not a valid array throws JSONException.
            info.setFriendList(value instanceof JSONArray ? (JSONArray) value : new JSONArray(toStr(value)));
        }
    },
    createRoleTime {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setCreateRoleTime(toLong(value)); }
    },
    levelupTime {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setLevelupTime(toLong(value)); }
    },
    payMoney {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setPayMoney(toDouble(value)); }
    },
    cardType {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setCardType(toStr(value)); }
    },
    giftType {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setGiftType(toStr(value)); }
    },
    consumeNum {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setConsumeNum(toInt(value)); }
    },
    phylum {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setPhylum(toStr(value)); }
    },
    classfield {
        public void setGameRoleInfo(GameRoleInfo info, Object value) { info.setClassfield(toStr(value)); }
    };

    /**
     * Conversion failures, such as NumberFormatException or JSONException, are thrown to the
     * caller; they are not skipped here.
     */
    public abstract void setGameRoleInfo(GameRoleInfo info, Object value) throws Exception;

    /** 该键是否是可识别的角色字段（区分大小写） **/
    public static boolean contains(String key) {
        // A linear scan that returns false for unknown or null keys. Enum.valueOf would throw in
        // those cases.
        for (GameRoleInfoEnum item : values()) {
            if (item.name().equals(key)) {
                return true;
            }
        }
        return false;
    }

    private static String toStr(Object value) {
        // Null becomes "". Other values use toString, so org.json's JSONObject.NULL becomes
        // "null".
        return value == null ? "" : String.valueOf(value);
    }

    private static int toInt(Object value) {
        // A Number is truncated, so 3.9 gives 3; the text " 12 " is trimmed and gives 12. Null or
        // non-numeric text throws NumberFormatException.
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(toStr(value).trim());
    }

    private static long toLong(Object value) {
        // Used for the role times; it follows the same rules as toInt, but with long range.
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(toStr(value).trim());
    }

    private static double toDouble(Object value) {
        // Text such as "6.5" parses to 6.5, and null throws like the other numeric converters.
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(toStr(value).trim());
    }
}
