/*
 * Handler callback that cancels the CenteredToast when dismiss message 991 arrives and the toast
 * is not already dismissed. Returning false lets the Handler's own handleMessage run as well.
 */
package com.rennonix.sdk.login.account;

import android.os.Handler;
import android.os.Message;

class DismissCallback implements Handler.Callback{
    final CenteredToast toast;

    DismissCallback(CenteredToast toast)
    {
        this.toast = toast;
    }

    @Override
    public boolean handleMessage(Message msg){
        if (msg.what == 991 && !toast.dismissed){
            toast.cancel();
        }
        return false;
    }
}
