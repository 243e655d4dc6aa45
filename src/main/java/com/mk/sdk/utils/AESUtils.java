/*
 * Hashes the key text with MD5 to get 16 bytes, so the cipher is always AES-128 in ECB mode with
 * PKCS5 padding. Ciphertext is carried as Base64 without line breaks. Any failure, including bad
 * Base64 or a bad padding check, is logged and gives null, as do a null text and a mode other than
 * 1 or 2.
 */
package com.mk.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The cipher of the passwords in the account database: AES with a 128-bit key made from the given
 * key text (its MD5), Base64 text out.
 */
public class AESUtils {
    public static final int ENCRYPT = 1;
    public static final int DECRYPT = 2;

    /**
     * mode 1 encrypts text, mode 2 decrypts what mode 1 gave. Returns null when the text can't be
     * handled (e.g. it was not made with this key).
     */
    public static String des(String text, String key, int mode) {
        if (text == null) {
            return null;
        }
        try {
            // MD5 always yields 16 bytes whatever the key length; a null key throws here inside
            // the try and so ends in null.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            if (mode == ENCRYPT) {
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
                byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
                // NO_WRAP keeps the output on one line, and decryption decodes with the same flag.
                return Base64.encodeToString(out, Base64.NO_WRAP);
            } else if (mode == DECRYPT) {
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
                byte[] out = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
                return new String(out, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            MkLog.e("AESUtils " + e.getMessage());
        }
        // Reached after an exception or when mode is neither ENCRYPT nor DECRYPT.
        return null;
    }
}
