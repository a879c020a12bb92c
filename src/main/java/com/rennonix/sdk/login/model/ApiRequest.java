package com.rennonix.sdk.login.model;

import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.xutils.b.b;
import com.rennonix.xutils.c.f;

import java.util.ArrayList;
import java.util.Iterator;

public class ApiRequest extends com.rennonix.xutils.c.a.d {
  private static ArrayList activeRequests;
  private volatile boolean cancelled = false;

  static {
    activeRequests = new ArrayList();
  }

  private static void register(
      ApiRequest request) {
    try {
      if ((request != null)
          && (!activeRequests.contains(request))) {
        activeRequests.add(request);
      }
    } catch (Exception t) {
      t.printStackTrace();
    }
  }

  private static void unregister(
      ApiRequest request) {
    try {
      if ((request != null)
          && (activeRequests.contains(request))) {
        activeRequests.remove(request);
      }
    } catch (Exception t) {
      t.printStackTrace();
    }
  }

  public static void cancelAll() {
    Iterator iterator = activeRequests
        .iterator();
    while (iterator.hasNext()) {
      ApiRequest request = (ApiRequest) iterator.next();
      if (request != null) {
        request.cancelRequest();
      }
    }
    activeRequests.clear();
  }

  @Override
  public void a() {
    super.a();
    LogUtils.log("",
        "req: \n" + this.h());
    register(this);
  }

  @Override
  public void a(long total,
      long current, boolean isUploading) {
    super.a(total, current, isUploading);
  }

  @Override
  public void a(b error,
      String msg) {
    unregister(this);
  }

  @Override
  public void a(
      f response) {
    unregister(this);
  }

  public void onRequestFailed(String url,
      b ex, String strMsg) {
    LogUtils.log("",
        "req fail " + url + ": \n" + strMsg);
    ex.printStackTrace();
  }

  public void onRequestSuccess(String url,
      f response) {
    LogUtils.log("",
        "req result " + url + ": \n"
            + ((String) response.a));
  }

  @Override
  public void b() {
    super.b();
    unregister(this);
  }

  public void cancelRequest() {
    this.cancelled = true;
  }

  protected boolean isCancelRequested() {
    return this.cancelled;
  }
}
