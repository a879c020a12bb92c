/*
 * Finds the zip end-of-central-directory record in an APK's last bytes and returns the text of its
 * comment. When the comment holds a brace pair, the text is cut down to the outermost braces.
 * parseApk reads at most the final 65557 bytes in one go. It scans them from the end for a
 * signature whose stated comment length ends exactly at the file's end, and builds an ApkInfo from
 * the first such match.
 */
package com.rennonix.sdk.utils;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Reads the APK suffix: the comment of the zip's end-of-central-directory record, where a
 * packaging step may leave extra data (a JSON text such as {"channel_id":"..."}) without
 * breaking the signature scheme v1 archive.
 */
public class ApkUtils {

    public static class ApkInfo {
        public String extraJson;
    }

    /**
     * Read little-endian by readInt, so it is compared against the four bytes as they are stored
     * in the file.
     */
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_SIZE = 22;

    /**
     * Returns null when the file cannot be read or has no end record; extraJson stays null when
     * the comment is empty.
     */
    public static ApkInfo parseApk(String apkPath) {
        if (apkPath == null) {
            return null;
        }
        File file = new File(apkPath);
        if (!file.isFile()) {
            return null;
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(file, "r");
            long length = raf.length();
            if (length < EOCD_SIZE) {
                return null;
            }
            // The comment is at most 65535 bytes, so the record starts within the last 65557 bytes.
            int tail = (int) Math.min(length, EOCD_SIZE + 0xFFFF);
            byte[] buf = new byte[tail];
            raf.seek(length - tail);
            raf.readFully(buf);
            // Starts at the last offset that can still hold the 22-byte record and walks back, so
            // the record nearest the end is tried first.
            for (int i = tail - EOCD_SIZE; i >= 0; i--) {
                if (readInt(buf, i) != EOCD_SIGNATURE) {
                    continue;
                }
                // The comment length is the little-endian 16-bit field in the record's last two
                // bytes.
                int commentLength = (buf[i + 20] & 0xFF) | ((buf[i + 21] & 0xFF) << 8);
                // The record must end exactly at the file end. With length 1000 and a 10-byte
                // comment, only i = 968 passes, since 968 + 22 + 10 = 1000, and signature bytes
                // found anywhere else fail this test.
                if (i + EOCD_SIZE + commentLength != tail) {
                    continue;
                }
                ApkInfo info = new ApkInfo();
                if (commentLength > 0) {
                    String comment = new String(buf, i + EOCD_SIZE, commentLength, "UTF-8").trim();
                    int start = comment.indexOf('{');
                    int end = comment.lastIndexOf('}');
                    // For a comment of x{"channel_id":"7"}y this keeps {"channel_id":"7"}; without
                    // a brace pair the whole trimmed comment is kept.
                    info.extraJson = (start >= 0 && end > start) ? comment.substring(start, end + 1) : comment;
                }
                return info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static int readInt(byte[] buf, int off) {
        return (buf[off] & 0xFF) | ((buf[off + 1] & 0xFF) << 8) | ((buf[off + 2] & 0xFF) << 16) | ((buf[off + 3] & 0xFF) << 24);
    }
}
