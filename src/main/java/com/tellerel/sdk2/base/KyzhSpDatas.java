/*
 * Public static flags and values shared across the process; they start false or null and are lost
 * when the process ends.
 */
package com.tellerel.sdk2.base;

import com.tellerel.sdk2.beans.Config;

/** The SDK's state in this process: init, the server's config, the package it reports, the login. */
public class KyzhSpDatas {
    public static boolean HASINIT = false;
    public static String PACKGAE_NAME;
    public static Config.Data KYZHCONFIG;
    public static String KYZHTOKEN;
    public static boolean HASLOGIN = false;
}
