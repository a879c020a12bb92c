/*
 * STAND-IN for the xutils HTTP library the SDK links against (role: HttpUtils): real HTTP through
 * HttpURLConnection on a worker thread, every callback posted to the main looper. Query
 * parameters go in the URL; for POST the body parameters go in a form body. A status of 300 or
 * more, or an I/O error, ends in the failure hook; retries (c(int)) repeat only after I/O errors.
 */
package com.rennonix.xutils;

import android.os.Handler;
import android.os.Looper;

import com.rennonix.xutils.c.a.d;
import com.rennonix.xutils.c.b.c_2;
import com.rennonix.xutils.c.e;
import com.rennonix.xutils.c.f;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {
    /** The HTTP cache. */
    public static final com.rennonix.xutils.c.a_2 a_4 = new com.rennonix.xutils.c.a_2();
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    private int retries = 0;

    public a_2() {
    }

    /** Connect timeout. */
    public a_2 a(int ms) {
        connectTimeout = ms;
        return this;
    }

    /** Read timeout. */
    public a_2 b(int ms) {
        readTimeout = ms;
        return this;
    }

    /** Retry count. */
    public a_2 c(int count) {
        retries = count;
        return this;
    }

    /** Cache expiry; nothing is cached. */
    public a_2 a(long cacheExpiryMs) {
        return this;
    }

    /** send without parameters. */
    public Object a(c_2.a method, String url, d callback) {
        return a(method, url, null, callback);
    }

    /** send: returns at once; the request runs on a worker thread. */
    public Object a(final c_2.a method, String url, e params, final d callback) {
        String query = params == null ? "" : params.c(false);
        final String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        final String body = params == null ? "" : params.c(true);
        final Handler main = new Handler(Looper.getMainLooper());
        callback.b(fullUrl);
        main.post(new Runnable() {
            public void run() {
                callback.a();
            }
        });
        return WORKERS.submit(new Runnable() {
            public void run() {
                com.rennonix.xutils.b.b error = null;
                String msg = null;
                String result = null;
                for (int attempt = 0; attempt <= retries; attempt++) {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                        conn.setConnectTimeout(connectTimeout);
                        conn.setReadTimeout(readTimeout);
                        conn.setRequestMethod(method.name());
                        if (method == c_2.a.POST) {
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                            OutputStream out = conn.getOutputStream();
                            out.write(body.getBytes("UTF-8"));
                            out.close();
                        }
                        int status = conn.getResponseCode();
                        if (status >= 300) {
                            msg = status + " " + conn.getResponseMessage();
                            error = new com.rennonix.xutils.b.b(status, conn.getResponseMessage());
                        } else {
                            result = read(conn.getInputStream());
                        }
                        conn.disconnect();
                        break;
                    } catch (IOException ex) {
                        msg = ex.toString();
                        error = new com.rennonix.xutils.b.b(ex);
                    }
                }
                final com.rennonix.xutils.b.b failure = result == null ? error : null;
                final String failureMsg = msg;
                final String response = result;
                main.post(new Runnable() {
                    public void run() {
                        if (failure != null) {
                            callback.a(failure, failureMsg);
                        } else {
                            callback.a(new f<String>(response));
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buf.write(chunk, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
