package com.welbelix.fusionsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * AzDG 加解密：聚合配置文件 mk_fusionsdk_config 的文件格式。
 * 加密：随机串的 MD5 作为一次性密钥，每个字节写成 [密钥字节, 原字节^密钥字节] 两字节；
 * 再整体与固定密钥的 MD5 循环异或，最后 Base64。解密按相反顺序进行。
 */
public class AzDG {

    /** 配置文件使用的固定密钥 **/
    private static final String CONFIG_KEY = "mk_fusionsdk_config";

    /** 解密配置文件的文本，得到原文（UTF-8） **/
    public static String decrypt(String txt) throws Exception {
        return decrypt(txt, CONFIG_KEY);
    }

    /** 用配置文件的固定密钥加密原文，得到配置文件的文本 **/
    public static String encrypt(String txt) throws Exception {
        return encrypt(txt, CONFIG_KEY);
    }

    public static String decrypt(String txt, String key) throws Exception {
        byte[] data = keyXor(Base64.decode(txt.trim(), Base64.DEFAULT), key);
        if (data.length % 2 != 0) {
            throw new IllegalArgumentException("AzDG: bad cipher text length " + data.length);
        }
        byte[] plain = new byte[data.length / 2];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (data[2 * i + 1] ^ data[2 * i]);
        }
        return new String(plain, StandardCharsets.UTF_8);
    }

    public static String encrypt(String txt, String key) throws Exception {
        byte[] plain = txt.getBytes(StandardCharsets.UTF_8);
        byte[] randomKey = md5Hex(String.valueOf(new SecureRandom().nextInt(32000)));
        byte[] data = new byte[plain.length * 2];
        for (int i = 0; i < plain.length; i++) {
            byte k = randomKey[i % randomKey.length];
            data[2 * i] = k;
            data[2 * i + 1] = (byte) (plain[i] ^ k);
        }
        return Base64.encodeToString(keyXor(data, key), Base64.NO_WRAP);
    }

    /** 与 key 的 MD5（32 位小写十六进制）循环异或 **/
    private static byte[] keyXor(byte[] data, String key) throws Exception {
        byte[] k = md5Hex(key);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }

    private static byte[] md5Hex(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
