package com.rennonix.sdk.utils;

import android.content.Context;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.xutils.a_2;
import com.rennonix.xutils.b.b;
import com.rennonix.xutils.c.a.d;
import com.rennonix.xutils.c.b.c_2;
import com.rennonix.xutils.c.e;
import com.rennonix.xutils.c.f;

/**
 * The SDK's API requests. send takes a path relative to SdkConstants.apiBaseUrlSecure (read at
 * each call); sendWithBackup takes full URLs and repeats the request on the backup URL after a
 * failure, so the callback hears only the last attempt's result.
 */
public class HttpRequest {

    public void send(Context context, String path, c_2.a method, e params, d callback) {
        new a_2().a(method, SdkConstants.apiBaseUrlSecure + path, params, callback);
    }

    public void sendWithBackup(Context context, String url, final String backupUrl, final c_2.a method,
                               final e params, final d callback) {
        new a_2().a(method, url, params, new d() {
            @Override
            public void a() {
                callback.b(h());
                callback.a();
            }

            @Override
            public void a(b error, String msg) {
                new a_2().a(method, backupUrl, params, callback);
            }

            @Override
            public void a(f response) {
                callback.a(response);
            }
        });
    }
}
