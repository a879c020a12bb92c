/*
 * Byte helpers; the one method here splits a 16-bit value into its two bytes, for example 0x1234
 * into {0x34, 0x12}.
 */
package com.lanvelor.fnsdk.core.util;

public class DigitUtils {
    /** The two bytes of s, low byte first (the byte order of ZIP fields). */
    public static byte[] short2Byte(short s) {
        return new byte[]{(byte) s, (byte) (s >> 8)};
    }
}
