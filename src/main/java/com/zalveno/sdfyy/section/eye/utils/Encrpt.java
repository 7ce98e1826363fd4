/*
 * Encrypts and decrypts request and response text with AES under a fixed key. encryptStr encrypts
 * the UTF-8 bytes and Base64-encodes them without line breaks, and decryptStr undoes these steps
 * in reverse order. Both go through crypt, which turns any cipher or padding failure into an
 * IllegalArgumentException.
 */
package com.zalveno.sdfyy.section.eye.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 接口加密：AES 加密后 Base64，客户端与服务端共用
 */
public class Encrpt {
    private static final byte[] KEY = "sdfyy-eye-v2-key".getBytes(StandardCharsets.UTF_8);

    public static String encryptStr(String str) {
        return Base64.encodeToString(crypt(Cipher.ENCRYPT_MODE, str.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decryptStr(String str) {
        // trim removes leading and trailing whitespace before the Base64 decoder sees the text.
        return new String(crypt(Cipher.DECRYPT_MODE, Base64.decode(str.trim(), Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private static byte[] crypt(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }
}
