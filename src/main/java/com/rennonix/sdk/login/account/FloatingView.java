/*
 * Base for floating dialogs. It owns a FrameLayout root tagged with this object, keeps the context
 * for the keyboard and dp helpers, and links to an optional parent view set through setParent.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.rennonix.sdk.ui.UiUtils;

public class FloatingView {
    public final FrameLayout rootLayout;
    private Context context;
    private Object data;
    private FloatingView parent;

    FloatingView(Context context) {
        data = null;
        parent = null;
        this.context = context;
        rootLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                -2, -2);
        params.gravity = Gravity.CENTER;
        // Tagging the root with this object lets code that holds only the view get back to its
        // FloatingView.
        rootLayout.setTag(this);
    }

    int dp(float dpi) {
        return UiUtils.dp(dpi);
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void onDismiss() {
    }

    /**
     * "input_method" is the platform's input method service name; the window token means editText
     * must be attached to a window.
     */
    void hideKeyboard(EditText editText) {
        ((InputMethodManager) context.getSystemService("input_method"))
                .hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public FloatingView getParent() {
        return parent;
    }

    public void setParent(FloatingView dialog) {
        parent = dialog;
    }

    Context getContext() {
        return context;
    }

    public ViewGroup getRootView() {
        return rootLayout;
    }
}
