/*
 * Gson fills the fields by reflection, and with no setters the model is read-only once parsed. The
 * flags are ints compared against 1, 2 or 3. A key the server leaves out stays 0 for ints and
 * empty for strings, and 0 matches none of the listed codes.
 */
package com.mk.sdk.models.respone;

/**
 * The server's answer to a login or register request (the "data" object, read with Gson).
 */
public class MKUsersResponse {
    /**
     * The strings start empty, so a missing key reads as empty, not null.
     */
    private String username = "";
    private String userId = "";
    private String accessToken = "";
    private String token = "";
    /** 1 account, 2 phone, 3 guest */
    private int userType;
    /** 1: the account may start the game; otherwise tip says why not */
    private int isLogin;
    private String tip = "";
    /** 1: the phone number must be checked first */
    private int phoneAuthType;
    /** 1: no real name on record */
    private int idFlag;
    /** real name at login: 1 not needed, 2 suggested, 3 forced */
    private int loginAuthType;
    /** real name before paying: 1 not needed, 2 suggested, 3 forced */
    private int orderAuthType;
    /** shown when a forced real name is cancelled */
    private String cancelTip = "";
    /** seconds between online reports; 0 sends one report only */
    private int onlineRate;
    /** 1: online reports are on */
    private int onlineStatus;

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getToken() {
        return token;
    }

    public int getUserType() {
        return userType;
    }

    /**
     * Compare with 1: a missing isLogin reads as 0 and so does not allow starting.
     */
    public int getIsLogin() {
        return isLogin;
    }

    public String getTip() {
        return tip;
    }

    public int getPhoneAuthType() {
        return phoneAuthType;
    }

    public int getIdFlag() {
        return idFlag;
    }

    public int getLoginAuthType() {
        return loginAuthType;
    }

    public int getOrderAuthType() {
        return orderAuthType;
    }

    public String getCancelTip() {
        return cancelTip;
    }

    /**
     * For example, 30 means a report every 30 seconds.
     */
    public int getOnlineRate() {
        return onlineRate;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }
}
