/*
 * Immutable pair of a declared permission name and its grant state; allow is captured when the
 * object is built, so it does not follow later grants or revocations.
 */
package com.welbelix.permission.entity;

/** A permission that the manifest declares, and whether it is granted. */
public class MkPermission {

    private final String permissionDec;
    private final boolean allow;

    public MkPermission(String permissionDec, boolean allow) {
        this.permissionDec = permissionDec;
        this.allow = allow;
    }

    public String getPermissionDec() {
        return permissionDec;
    }

    public boolean isAllow() {
        return allow;
    }

    @Override
    public String toString() {
        return "MkPermission{permissionDec='" + permissionDec + "', allow=" + allow + "}";
    }
}
