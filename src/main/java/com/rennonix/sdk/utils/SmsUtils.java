/*
 * Hands a prefilled text message to the device's SMS app rather than sending it.
 */
package com.rennonix.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class SmsUtils {

    /** Opens the SMS app with content addressed to number; false when no app can take it. */
    public static boolean sendSms(Context context, String content, String number) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
            intent.putExtra("sms_body", content);
            // Needed because context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
