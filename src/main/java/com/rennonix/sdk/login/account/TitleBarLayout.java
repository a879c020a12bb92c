/*
 * A RelativeLayout that forms the login dialog's body. It keeps a reference to its LoginTitleBar
 * and passes touches unchanged to RelativeLayout.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

class TitleBarLayout extends RelativeLayout {
    final LoginTitleBar titleBar;

    TitleBarLayout(LoginTitleBar titleBar, Context context) {
        super(context);
        this.titleBar = titleBar;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
