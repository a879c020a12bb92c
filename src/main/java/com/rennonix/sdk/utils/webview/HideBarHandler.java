/*
 * Applies the header margin that HideBarTask changes to the content view on the thread this
 * handler is bound to. Once the margin reaches either end, it turns automatic sliding off.
 */
package com.rennonix.sdk.utils.webview;

import android.os.Handler;
import android.os.Message;

class HideBarHandler extends Handler {

    final ProgressWebView owner;

    HideBarHandler(ProgressWebView view){
        owner = view;
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 1 && owner.contentView != null) {
            if(owner.contentParams != null){
                // A margin of -headerHeight means the header is fully hidden, and 0 means it is
                // fully shown; at either end the sliding stops.
                if(owner.contentParams.topMargin == -owner.headerHeight || owner.contentParams.topMargin == 0){
                    if(owner.hideTimer != null){
                        owner.autoScrolling = false;
                    }
                }
                owner.contentView.setLayoutParams(owner.contentParams);
            }

        }
        super.handleMessage(msg);
    }
}
