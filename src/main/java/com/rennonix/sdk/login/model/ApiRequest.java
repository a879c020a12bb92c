/*
 * Base HTTP callback that logs requests and keeps a static list of those in flight, so all of them
 * can be flagged for cancellation at once. onStart logs the URL and registers the callback, and
 * onSuccess, onFailure and onCancelled remove it. cancelAll only sets each request's flag and
 * empties the list. Stopping the actual work depends on code checking isCancelRequested.
 */
package com.rennonix.sdk.login.model;

import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.ResponseInfo;
import com.rennonix.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.Iterator;

public class ApiRequest extends RequestCallBack {
  /**
   * Holds requests between onStart and their completion. The contains() checks keep each instance
   * listed at most once.
   */
  private static ArrayList activeRequests;
  /**
   * volatile, so a flag set by cancelRequest on one thread is seen by a thread polling
   * isCancelRequested.
   */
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

  /**
   * Once the list is cleared, requests that are still running are no longer tracked, so a second
   * cancelAll won't reach them.
   */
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
  public void onStart() {
    super.onStart();
    LogUtils.log("",
        "req: \n" + this.getRequestUrl());
    register(this);
  }

  @Override
  public void onLoading(long total,
      long current, boolean isUploading) {
    super.onLoading(total, current, isUploading);
  }

  /**
   * Doesn't call super; it only drops this request from the active list.
   */
  @Override
  public void onFailure(HttpException error,
      String msg) {
    unregister(this);
  }

  @Override
  public void onSuccess(
      ResponseInfo response) {
    unregister(this);
  }

  /**
   * ex must be non-null, since its stack trace is printed unconditionally.
   */
  public void onRequestFailed(String url,
      HttpException ex, String strMsg) {
    LogUtils.log("",
        "req fail " + url + ": \n" + strMsg);
    ex.printStackTrace();
  }

  /**
   * Assumes response.result holds a String; any other type makes the cast throw.
   */
  public void onRequestSuccess(String url,
      ResponseInfo response) {
    LogUtils.log("",
        "req result " + url + ": \n"
            + ((String) response.result));
  }

  @Override
  public void onCancelled() {
    super.onCancelled();
    unregister(this);
  }

  public void cancelRequest() {
    this.cancelled = true;
  }

  protected boolean isCancelRequested() {
    return this.cancelled;
  }
}
