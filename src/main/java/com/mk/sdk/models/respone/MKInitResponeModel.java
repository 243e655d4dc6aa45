/*
 * Has only getters, so Gson fills it by reflection. When the JSON lacks versionModel, the default
 * below stays in place, and toString reads its two fields.
 */
package com.mk.sdk.models.respone;

/**
 * The server's answer to init (the "data" object, read with Gson).
 */
public class MKInitResponeModel {
    /**
     * Created here so that getVersionModel returns an object with status 0 and an empty URL when
     * the server sent none.
     */
    private VersionModel versionModel = new VersionModel();

    public VersionModel getVersionModel() {
        return versionModel;
    }

    @Override
    public String toString() {
        return "MKInitResponeModel{versionStatus=" + versionModel.getVersionStatus() + ", downloadUrl='"
                + versionModel.getDownloadUrl() + "'}";
    }

    /**
     * versionStatus 1: this version may no longer log in, the update is at downloadUrl.
     */
    public static class VersionModel {
        private int versionStatus;
        private String downloadUrl = "";

        public int getVersionStatus() {
            return versionStatus;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }
    }
}
