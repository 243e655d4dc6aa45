/*
 * Serializable holder for one user's profile as reported by a channel: nickname, open id, gender,
 * avatars in three sizes, province, city and an extension string. Each field has a plain getter
 * and setter with no validation or conversion. None of the fields is initialized, so any value
 * never set reads back as null. toString prints every field on one line for logging.
 */
package com.welbelix.fusionsdk.entity;

import java.io.Serializable;

/**
 * 渠道用户信息
 */
public class ChannelUserInfo implements Serializable {

    /**
     * Keeps the stream version fixed, so objects serialized earlier stay readable while the field
     * set stays compatible.
     */
    private static final long serialVersionUID = 1L;
    // 用户昵称
    private String nickName;
    // 用户标示
    private String openId;
    // 性别
    private String gender;
    // 大头像
    private String pictureLarge;
    // 中头像
    private String pictureMiddle;
    // 小头像
    private String pictureSmall;
    /**
     * Default serialization matches fields by name, so renaming provice, city or ext changes the
     * serialized form.
     */
    private String provice;
    private String city;
    /**
     * Free-form extension text; this class imposes no structure on it.
     */
    private String ext;

    public String getCity() {
        return city;
    }

    public String getExt() {
        return ext;
    }

    public String getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPictureLarge() {
        return pictureLarge;
    }

    public String getPictureMiddle() {
        return pictureMiddle;
    }

    public String getPictureSmall() {
        return pictureSmall;
    }

    public String getProvice() {
        return provice;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPictureLarge(String pictureLarge) {
        this.pictureLarge = pictureLarge;
    }

    public void setPictureMiddle(String pictureMiddle) {
        this.pictureMiddle = pictureMiddle;
    }

    public void setPictureSmall(String pictureSmall) {
        this.pictureSmall = pictureSmall;
    }

    public void setProvice(String provice) {
        this.provice = provice;
    }

    @Override
    public String toString() {
        // The text is prefixed SDKUserInfo, not the class name, so log searches must use that
        // label. Unset fields print as null.
        return "SDKUserInfo [nickName=" + nickName + ", openId=" + openId + ", gender=" + gender + ", pictureSmall=" + pictureSmall + ", pictureMiddle=" + pictureMiddle + ", pictureLarge=" + pictureLarge + ", provice=" + provice + ", city=" + city + ", ext=" + ext + "]";
    }
}
