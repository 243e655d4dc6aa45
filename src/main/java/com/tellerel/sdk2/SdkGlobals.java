/*
 * Plain public static fields with no locking. configData stays null until the config arrives, and
 * the three game parameters stay null until the game sets them.
 */
package com.tellerel.sdk2;

import com.tellerel.sdk2.beans.Config;

/**
 * Values that every request sends in its headers (NetHelper): the server's config once it has
 * come (set by RequestUtils), and the three game parameters that the game sets.
 */
public class SdkGlobals {
    public static Config.Data configData;
    public static String gameParamFirst;
    public static String gameParamSecond;
    public static String gameParamThird;
}
