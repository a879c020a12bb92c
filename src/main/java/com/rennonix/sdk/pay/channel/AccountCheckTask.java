/*
 * Asks the class loaded by AliPay.loadPayClass whether an account exists, by calling
 * checkAccountIfExist on it through reflection, and posts a Boolean answer to AliPay.resultHandler
 * as a what=2 message, which PayHandler only logs. The caller must set activity before run,
 * because it is passed to the class's Activity constructor.
 */
package com.rennonix.sdk.pay.channel;

import android.app.Activity;
import android.os.Message;

import java.lang.reflect.Method;

final class AccountCheckTask implements Runnable {

    Activity activity;

    @Override
    public void run() {
        try {
            Object payTask = AliPay.createPayInstance(activity);
            Class payTaskClass = AliPay.loadPayClass();
            Method checkMethod = payTaskClass.getDeclaredMethod("checkAccountIfExist");
            Object result = checkMethod.invoke(payTask);
            // A null or non-Boolean return sends no message.
            if ((result instanceof Boolean)) {
                boolean ret = ((Boolean) result).booleanValue();

                Message msg = new Message();
                msg.what = 2;
                msg.obj = Boolean.valueOf(ret);
                AliPay.resultHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
