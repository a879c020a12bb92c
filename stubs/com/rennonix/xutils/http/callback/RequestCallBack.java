/*
 * STAND-IN for the xutils HTTP library the SDK links against (RequestCallBack). Every hook
 * is called on the main looper: onStart, then onSuccess with the body or onFailure.
 */
package com.rennonix.xutils.http.callback;

import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    private String requestUrl;
    private Object userTag;

    public void onStart() {
    }

    /**
     * Never called in this stub, unlike xUtils, which reports upload and download progress here.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onFailure(HttpException error, String msg);

    public abstract void onSuccess(ResponseInfo<T> response);

    public void onCancelled() {
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String url) {
        this.requestUrl = url;
    }

    public void setUserTag(Object tag) {
        this.userTag = tag;
    }

    public Object getUserTag() {
        return userTag;
    }
}
