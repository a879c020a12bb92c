/*
 * A timer task that, while autoScrolling is on, moves the content view's top margin 2 px per run
 * toward -headerHeight (hideDirection true) or toward 0 (false), clamping at the end. It then
 * posts message 1 so HideBarHandler can apply the layout.
 */
package com.rennonix.sdk.utils.webview;

import android.os.Message;

import java.util.TimerTask;

class HideBarTask extends TimerTask{

    final ProgressWebView owner;

    HideBarTask(ProgressWebView view){
        owner = view;
    }

    @Override
    public void run() {
        if(owner.autoScrolling){
            if(owner.contentParams != null){
                //自动收缩，或者自动展开。
                if(owner.hideDirection){
                    if(owner.contentParams.topMargin > -owner.headerHeight){
                        owner.contentParams.topMargin -= 2;
                        // Clamp example: with headerHeight 45 and margin -44, subtracting 2 gives
                        // -46, which is reset to -45.
                        if(owner.contentParams.topMargin < -owner.headerHeight){
                            owner.contentParams.topMargin = -owner.headerHeight;
                        }
                    }
                }else{
                    if(owner.contentParams.topMargin < 0){
                        owner.contentParams.topMargin += 2;
                        if(owner.contentParams.topMargin > 0){
                            owner.contentParams.topMargin = 0;
                        }
                    }
                }
            }
            // The task runs on the Timer's own thread, so it only hands the change to hideHandler
            // rather than setting the layout here; the message is sent even when contentParams is
            // null.
            Message message = new Message();
            message.what = 1;
            owner.hideHandler.sendMessage(message);
        }

    }



}
