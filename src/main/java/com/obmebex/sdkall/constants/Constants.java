/*
 * An eagerly made singleton holding one mutable string, null until setDeviceType runs.
 */
package com.obmebex.sdkall.constants;

/**
 * Process-wide values the SDK finds out at run time: the device type ("simulator" or "mobile")
 * that DeviceInfo.checkSimulator stores.
 */
public class Constants {

    private static final Constants INSTANCE = new Constants();

    private String deviceType;

    public static Constants getInstance() {
        return INSTANCE;
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * The last write wins; no value is checked.
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
