/*
 * Every SDK flow reports through these three methods, so a caller handles each and checks the
 * bundle for null before reading it.
 */
package com.rennonix.sdk;

import android.os.Bundle;

/**
 * Result of an SDK call to the game. onSuccess may get a null bundle.
 */
public interface SdkListener {

    void onSuccess(Bundle data);

    void onFailure(int errorCode, String errorMsg);

    void onCancel();
}
