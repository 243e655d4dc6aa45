/* Stand-in for the attribution SDK's settings: debug mode marks what ReYunGame logs. */
package com.reyun.common;

public class ReYunConst {
    public static boolean DebugMode = false;
}
