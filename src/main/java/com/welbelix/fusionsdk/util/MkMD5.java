/*
 * Delegates straight to MkUtil.stringToMD5 and adds nothing of its own.
 */
package com.welbelix.fusionsdk.util;

/**
 * MD5 摘要（32 位小写十六进制），与 MkUtil.stringToMD5 是同一个算法。
 */
public class MkMD5 {

    public static String stringToMD5(String plainText) {
        return MkUtil.stringToMD5(plainText);
    }
}
