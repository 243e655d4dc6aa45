/*
 * Holds one permission's name, description, purpose and whether it must be granted. All four are
 * set once in the constructor and read through getters; there are no setters.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 聚合配置 mk_permission 中的一项自定义权限
 */
public class FsCustomPermissionInfo {

    private String per;        //权限名
    private String perDesc;    //权限说明
    private String perEff;     //权限用途
    private boolean state;     //是否必须授予

    public FsCustomPermissionInfo(String per, String perDesc, String perEff, boolean state) {
        this.per = per;
        this.perDesc = perDesc;
        this.perEff = perEff;
        this.state = state;
    }

    public String getPer() {
        return per;
    }

    public String getPerDesc() {
        return perDesc;
    }

    public String getPerEff() {
        return perEff;
    }

    public boolean getState() {
        return state;
    }

    @Override
    public String toString() {
        // For logging; prints all four fields.
        return "FsCustomPermissionInfo [per=" + per + ", perDesc=" + perDesc + ", perEff=" + perEff + ", state=" + state + "]";
    }
}
