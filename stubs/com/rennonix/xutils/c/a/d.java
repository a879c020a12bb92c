/*
 * STAND-IN for the xutils HTTP library the SDK links against (role: RequestCallBack). Every hook
 * is called on the main looper: a() on start, then a(f) with the body or a(b, msg) on failure.
 */
package com.rennonix.xutils.c.a;

import com.rennonix.xutils.b.b;
import com.rennonix.xutils.c.f;

public abstract class d<T> {
    private String requestUrl;
    private Object userTag;

    /** onStart. */
    public void a() {
    }

    /** onLoading. */
    public void a(long total, long current, boolean isUploading) {
    }

    /** onFailure. */
    public abstract void a(b error, String msg);

    /** onSuccess. */
    public abstract void a(f<T> response);

    /** onCancelled. */
    public void b() {
    }

    /** getRequestUrl. */
    public String h() {
        return requestUrl;
    }

    /** setRequestUrl. */
    public void b(String url) {
        this.requestUrl = url;
    }

    /** setUserTag. */
    public void a(Object tag) {
        this.userTag = tag;
    }

    /** getUserTag. */
    public Object g() {
        return userTag;
    }
}
