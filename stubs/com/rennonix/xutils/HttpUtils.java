/*
 * STAND-IN for the xutils HTTP library the SDK links against (HttpUtils): real HTTP through
 * HttpURLConnection on a worker thread, every callback posted to the main looper. Query
 * parameters go in the URL; for POST the body parameters go in a form body. A status of 300 or
 * more, or an I/O error, ends in the failure hook; retries (configRequestRetryCount) repeat only after I/O errors.
 */
package com.rennonix.xutils;

import android.os.Handler;
import android.os.Looper;

import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.HttpCache;
import com.rennonix.xutils.http.RequestParams;
import com.rennonix.xutils.http.ResponseInfo;
import com.rennonix.xutils.http.callback.RequestCallBack;
import com.rennonix.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    /** The HTTP cache. */
    public static final HttpCache sHttpCache = new HttpCache();
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();

    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    /**
     * Defaults to no retries, where xUtils HttpUtils defaults to three retry attempts.
     */
    private int retries = 0;

    public HttpUtils() {
    }

    public HttpUtils configTimeout(int ms) {
        connectTimeout = ms;
        return this;
    }

    public HttpUtils configSoTimeout(int ms) {
        readTimeout = ms;
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        retries = count;
        return this;
    }

    /** Nothing is cached. */
    public HttpUtils configDefaultHttpCacheExpiry(long cacheExpiryMs) {
        // The expiry is ignored here, while xUtils uses it as the lifetime of the GET responses it
        // caches.
        return this;
    }

    public Object send(HttpMethod method, String url, RequestCallBack callback) {
        return send(method, url, null, callback);
    }

    /** Returns at once; the request runs on a worker thread. */
    public Object send(final HttpMethod method, String url, RequestParams params, final RequestCallBack callback) {
        String query = params == null ? "" : params.encoded(false);
        final String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        final String body = params == null ? "" : params.encoded(true);
        final Handler main = new Handler(Looper.getMainLooper());
        callback.setRequestUrl(fullUrl);
        main.post(new Runnable() {
            public void run() {
                callback.onStart();
            }
        });
        // Gives back the worker's Future, where xUtils returns an HttpHandler that can cancel the
        // request and then calls onCancelled; this stub never reports onLoading progress either.
        return WORKERS.submit(new Runnable() {
            public void run() {
                HttpException error = null;
                String msg = null;
                String result = null;
                for (int attempt = 0; attempt <= retries; attempt++) {
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
                        conn.setConnectTimeout(connectTimeout);
                        conn.setReadTimeout(readTimeout);
                        conn.setRequestMethod(method.name());
                        if (method == HttpMethod.POST) {
                            conn.setDoOutput(true);
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                            OutputStream out = conn.getOutputStream();
                            out.write(body.getBytes("UTF-8"));
                            out.close();
                        }
                        int status = conn.getResponseCode();
                        if (status >= 300) {
                            msg = status + " " + conn.getResponseMessage();
                            error = new HttpException(status, conn.getResponseMessage());
                        } else {
                            result = read(conn.getInputStream());
                        }
                        conn.disconnect();
                        break;
                    } catch (IOException ex) {
                        msg = ex.toString();
                        error = new HttpException(ex);
                    }
                }
                final HttpException failure = result == null ? error : null;
                final String failureMsg = msg;
                final String response = result;
                main.post(new Runnable() {
                    public void run() {
                        if (failure != null) {
                            callback.onFailure(failure, failureMsg);
                        } else {
                            callback.onSuccess(new ResponseInfo<String>(response));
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
