/*
 * Decrypts the configuration text in three steps. The text is Base64-decoded. Every byte is then
 * XORed with the 32 ASCII bytes of the fixed key's MD5 hex string, repeated over the data. Finally
 * each pair of bytes is XORed together to give one plaintext byte. Only decrypt is public; keyXor
 * and md5Hex build and apply the repeating key stream.
 */
package com.welbelix.fusionsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * AzDG 解密：聚合配置文件 mk_fusionsdk_config 的文件格式。
 * 文件是 Base64 文本；解码后与固定密钥的 MD5 循环异或，得到成对的 [随机密钥字节, 原字节^随机密钥字节]，
 * 每对异或得到原文的一个字节。
 */
public class AzDG {

    /** 配置文件使用的固定密钥 **/
    private static final String CONFIG_KEY = "mk_fusionsdk_config";

    /** 解密配置文件的文本，得到原文（UTF-8） **/
    public static String decrypt(String txt) throws Exception {
        byte[] data = keyXor(Base64.decode(txt.trim(), Base64.DEFAULT), CONFIG_KEY);
        // Every plaintext byte needs two bytes, so an odd length cannot be split into pairs and is
        // rejected. For example, 6 decoded bytes give 3 plaintext bytes.
        if (data.length % 2 != 0) {
            throw new IllegalArgumentException("AzDG: bad cipher text length " + data.length);
        }
        byte[] plain = new byte[data.length / 2];
        for (int i = 0; i < plain.length; i++) {
            // Pair i sits at positions 2i and 2i+1, so plain[1] comes from data[3] ^ data[2].
            plain[i] = (byte) (data[2 * i + 1] ^ data[2 * i]);
        }
        return new String(plain, StandardCharsets.UTF_8);
    }

    /** 与 key 的 MD5（32 位小写十六进制）循环异或 **/
    private static byte[] keyXor(byte[] data, String key) throws Exception {
        // k always holds 32 bytes, so data[32] is XORed with k[0] again.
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
            // The & 0xff stops negative bytes from being printed sign-extended, so each byte gives
            // exactly two lowercase hex digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
