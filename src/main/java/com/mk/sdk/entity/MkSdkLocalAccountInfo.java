/*
 * Plain data holder for one locally stored account row: game id, account name, password, last
 * login time as text, and login type. MkSdkJob reads lists of these from the database helper and
 * picks guest rows by loginType 3.
 */
package com.mk.sdk.entity;

public class MkSdkLocalAccountInfo {
    private int gameId;
    private String account;
    private String password;
    private String lastLoginTime;
    /**
     * Login type code as MkSdkJob passes it: 1 for account login, 2 for phone login, 3 for guest.
     */
    private int loginType;

    /**
     * Leaves both ints at 0 and all strings null until the setters fill them.
     */
    public MkSdkLocalAccountInfo() {
    }

    public MkSdkLocalAccountInfo(int gameId, String account, String password, String lastLoginTime, int loginType) {
        this.gameId = gameId;
        this.account = account;
        this.password = password;
        this.lastLoginTime = lastLoginTime;
        this.loginType = loginType;
    }

    public String getAccount() {
        return account;
    }

    public int getGameId() {
        return gameId;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getPassword() {
        return password;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "MkSdkLocalAccountInfo{" +
                "gameId=" + gameId +
                ", account='" + account + '\'' +
                ", password='" + password + '\'' +
                ", lastLoginTime='" + lastLoginTime + '\'' +
                ", loginType=" + loginType +
                '}';
    }
}
