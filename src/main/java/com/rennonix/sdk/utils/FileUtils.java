/*
 * Reads or replaces a whole file as UTF-8 text, and deletes files, hiding failures: a read error
 * gives null and a write error is only printed.
 */
package com.rennonix.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Whole-file text (UTF-8) reads and writes. readString returns null when the file cannot be read.
 */
public class FileUtils {

    public static String readString(String path) {
        try (FileInputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Copies 4096 bytes at a time until read returns -1, gathering the whole file before
            // decoding. This way a multi-byte character split between chunks still decodes whole.
            for (int n; (n = in.read(chunk)) != -1; ) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /** Replaces the file's content. */
    public static void writeString(String content, String path) {
        // FileOutputStream truncates an existing file on opening, so the old content is gone even
        // if the write then fails.
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean deleteFile(File file) {
        // False for a null file as well as for a failed delete.
        return file != null && file.delete();
    }

    public static boolean delete(File file) { return deleteFile(file); }
}
