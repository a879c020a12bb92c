/*
 * Dialog whose back key calls the listener given at construction instead of Dialog's default
 * cancel, so the listener decides whether anything closes.
 */
package com.rennonix.sdk.ui.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog that hands the back key to a listener instead of closing itself.
 */
public class BackKeyDialog extends Dialog {
    public interface OnBackPressListener {
        void onBackPressed();
    }

    private final OnBackPressListener listener;

    public BackKeyDialog(Context context, OnBackPressListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // The listener is not null-checked; with a null listener the back key throws.
        listener.onBackPressed();
    }
}
