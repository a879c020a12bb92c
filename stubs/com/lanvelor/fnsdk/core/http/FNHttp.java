// Stand-in for the FN core (the aggregator SDK that loads the adapter): not part of the project, only what its files call.
package com.lanvelor.fnsdk.core.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request. exec runs it on a worker thread: the before-listener fills the params, the url with
 * the params as its query is fetched, then the after-listener gets the response on that thread and
 * the on-response listener on the main thread.
 */
public class FNHttp {
    private final FNHttpRequest request = new FNHttpRequest();
    private FNHttpBeforeRequestListener before;
    private FNHttpAfterRequestListener after;
    private FNHttpOnResponseListener onResponse;

    public static FNHttp create() {
        return new FNHttp();
    }

    public FNHttp url(String url) {
        request.url = url;
        return this;
    }

    public FNHttp method(String method) {
        request.method = method;
        return this;
    }

    public FNHttp beforeRequestAsync(FNHttpBeforeRequestListener listener) {
        before = listener;
        return this;
    }

    public FNHttp afterRequestAsync(FNHttpAfterRequestListener listener) {
        after = listener;
        return this;
    }

    public FNHttp onResponse(FNHttpOnResponseListener listener) {
        onResponse = listener;
        return this;
    }

    public void exec(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final FNHttpResponse res = send();
                if (after != null) {
                    after.afterRequest(res);
                }
                if (onResponse != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onResponse.onResponse(res);
                        }
                    });
                }
            }
        }).start();
    }

    private FNHttpResponse send() {
        FNHttpResponse res = new FNHttpResponse();
        res.request = request;
        try {
            if (before != null) {
                before.beforeRequest(request);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getFullUrl(true)).openConnection();
            conn.setRequestMethod(request.method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            res.httpCode = conn.getResponseCode();
            InputStream in = res.httpCode < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
                in.close();
                res.data = out.toString("UTF-8");
            }
            conn.disconnect();
        } catch (Throwable e) {
            res.msg = e.toString();
        }
        return res;
    }
}
