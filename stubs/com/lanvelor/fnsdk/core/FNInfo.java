// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core;

import android.content.Context;

import com.lanvelor.fnsdk.core.util.ApkUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FNInfo {
    private static String srcApkMd5;

    /** Device values the host collected, by name (e.g. "oaid"); the stand-in host collects none. */
    public static String getValue(String key) {
        return null;
    }

    /** MD5 of the installed APK, worked out once; "" when it can't be read. */
    public static synchronized String getSrcApkMd5(Context context) {
        if (srcApkMd5 == null) {
            srcApkMd5 = "";
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                InputStream in = new FileInputStream(ApkUtil.getSrcApkPath(context));
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    md.update(buf, 0, n);
                }
                in.close();
                StringBuilder sb = new StringBuilder();
                for (byte b : md.digest()) {
                    sb.append(String.format("%02x", b & 255));
                }
                srcApkMd5 = sb.toString();
            } catch (Throwable e) {
                LogUtil.i("no apk md5: " + e);
            }
        }
        return srcApkMd5;
    }

    /** The stand-in's APK carries no channel block to cut off, so its raw MD5 is the source MD5. */
    public static String getRawApkMd5(Context context) {
        return getSrcApkMd5(context);
    }
}
