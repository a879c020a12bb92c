/*
 * Small helpers for the SDK's request values: an MD5-based hash, a reversible key-driven XOR
 * cipher written as hex, Base64, random tokens and device ids. encrypt and decrypt share xor,
 * which alters the byte array it is given in place, so each caller hands it a fresh array.
 */
package com.rennonix.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.lanvelor.fnsdk.core.util.ApkUtil;

import java.nio.charset.Charset;
import java.util.Random;

/**
 * hash is lowercase MD5 hex. encrypt XORs the UTF-8 bytes with the key (followed by this SDK's
 * constant) and gives lowercase hex; it is deterministic, decrypt is its exact inverse, and null
 * or "" come back unchanged. decrypt gives null for text that is not hex.
 */
public class CryptoUtil {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String KEY_SUFFIX = "rennonix-sdk-key";
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One shared generator for randomString, created without a seed, so tokens differ between
     * runs.
     */
    private static final Random RANDOM = new Random();

    public static String hash(String value) {
        return ApkUtil.encryptionMD5(value.getBytes(UTF8));
    }

    public static String sign(String value) { return hash(value); }

    public static String encrypt(String value, String key) {
        if (value == null || value.length() == 0) {
            return value;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : xor(value.getBytes(UTF8), key)) {
            // OR-ing in 256 forces three hex digits and substring(1) drops the leading 1. So byte
            // 0x0a becomes "0a", and every byte gives exactly two characters.
            sb.append(Integer.toHexString((b & 255) | 256).substring(1));
        }
        return sb.toString();
    }

    public static String decrypt(String value, String key) {
        if (value == null || value.length() == 0) {
            return value;
        }
        byte[] data = new byte[value.length() / 2];
        try {
            for (int i = 0; i < data.length; i++) {
                // Each pair of hex digits becomes one byte, reversing the output of encrypt.
                data[i] = (byte) Integer.parseInt(value.substring(2 * i, 2 * i + 2), 16);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return new String(xor(data, key), UTF8);
    }

    private static byte[] xor(byte[] data, String key) {
        // String concatenation turns a null key into the text null, so it still yields key bytes.
        byte[] k = (key + KEY_SUFFIX).getBytes(UTF8);
        for (int i = 0; i < data.length; i++) {
            // Each key byte is shifted by the position before the XOR, so the same plain byte
            // encrypts differently at different offsets. With key "ab", byte 0 is XORed with 'a'
            // (0x61) and byte 1 with 'b' + 1 (0x63). Running xor twice with the same key restores
            // the data.
            data[i] ^= (byte) (k[i % k.length] + i);
        }
        return data;
    }

    /** Base64 (no line breaks). */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /** Random letters and digits. */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings can return null; callers always get a string.
        return id == null ? "" : id;
    }

    /** The same id on every call on one device: the hash of its build fields. */
    public static String getUniqueId() {
        return hash(Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT);
    }
}
