/*
 * Holds the name of the storage folder and the default server address.
 */
package com.mk.sdk.common;

public class MkConstant {
    /**
     * Folder under external storage that holds the shared copy of the account database.
     */
    public static final String PLATFORM_PATH = "mksdk";

    /**
     * Address of the MK server. A run points the SDK at another server through the system property
     * "mk.sdk.url", which getServerUrl reads on every request.
     */
    public static final String MK_SDK_URL = "https://sdk.mk.invalid/api";

    /**
     * Reads the property on every call, so setting it takes effect on the next request; when it is
     * unset, MK_SDK_URL is used.
     */
    public static String getServerUrl() {
        return System.getProperty("mk.sdk.url", MK_SDK_URL);
    }
}
