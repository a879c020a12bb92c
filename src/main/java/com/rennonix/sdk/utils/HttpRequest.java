/*
 * Sends the SDK's HTTP calls through HttpUtils, using a new instance each time. A call goes either
 * to a path under the SDK base URL or to a full URL with one fallback. In sendWithBackup a wrapper
 * callback stands between the first attempt and the caller.
 */
package com.rennonix.sdk.utils;

import android.content.Context;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.xutils.HttpUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.RequestParams;
import com.rennonix.xutils.http.ResponseInfo;
import com.rennonix.xutils.http.callback.RequestCallBack;
import com.rennonix.xutils.http.client.HttpRequest.HttpMethod;

/**
 * The SDK's API requests. send takes a path relative to SdkConstants.apiBaseUrlSecure (read at
 * each call); sendWithBackup takes full URLs and repeats the request on the backup URL after a
 * failure, so the callback hears only the last attempt's result.
 */
public class HttpRequest {

    public void send(Context context, String path, HttpMethod method, RequestParams params, RequestCallBack callback) {
        // The base and path are joined as they are, so the path must bring any separator the base
        // lacks.
        new HttpUtils().send(method, SdkConstants.apiBaseUrlSecure + path, params, callback);
    }

    public void sendWithBackup(Context context, String url, final String backupUrl, final HttpMethod method,
                               final RequestParams params, final RequestCallBack callback) {
        new HttpUtils().send(method, url, params, new RequestCallBack() {
            @Override
            public void onStart() {
                // The caller's callback learns the first attempt's URL before its onStart.
                callback.setRequestUrl(getRequestUrl());
                callback.onStart();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The retry reports straight to the caller's callback, so its onStart runs again
                // and a second failure reaches it. The first failure is never passed on, and there
                // is no third attempt.
                new HttpUtils().send(method, backupUrl, params, callback);
            }

            @Override
            public void onSuccess(ResponseInfo response) {
                callback.onSuccess(response);
            }
        });
    }
}
