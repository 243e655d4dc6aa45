/*
 * Mutable holder for a logged-in account: numeric id, account name, access token and channel user
 * id. The no-arg constructor leaves the id 0 and the strings empty, so none start as null. The
 * four-argument constructor stores whatever it is given, nulls included. toString prints all four
 * values.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 登录用户信息
 */
public class LoginUserInfo {

    private int accountID = 0;
    private String accountName = "";
    private String accessToken = "";
    private String channelUID = "";

    public LoginUserInfo() {

    }

    /**
     * Arguments follow field order: id, name, token, channel user id.
     */
    public LoginUserInfo(int accountID, String accountName, String accessToken, String channelUID) {
        this.accountID = accountID;
        this.accountName = accountName;
        this.accessToken = accessToken;
        this.channelUID = channelUID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getAccountID() {
        return accountID;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getChannelUID() {
        return channelUID;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccountID(int accountID) {
        this.accountID = accountID;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setChannelUID(String channelUID) {
        this.channelUID = channelUID;
    }

    @Override
    public String toString() {
        return "LoginUserInfo [accountID=" + accountID + ", accountName=" + accountName + ", accessToken=" + accessToken + ", channelUID=" + channelUID + "]";
    }
}
