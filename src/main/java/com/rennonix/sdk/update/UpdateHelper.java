/*
 * Starts an ACTION_VIEW intent for target.url. Failures are logged and not rethrown, so the caller
 * gets no signal.
 */
package com.rennonix.sdk.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * A forced update leaves the game for the download page: the package URL opens in the system
 * browser, which downloads and installs it.
 */
public class UpdateHelper {

   static void startUpdate(Context context, UpdateInfo target) {
      try {
         Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target.url));
         // NEW_TASK lets a context that is not an Activity start the activity.
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         context.startActivity(intent);
      } catch (Exception e) {
         // Reached when the url cannot be opened, for example when no installed app handles it.
         Log.e("update", "open " + target.url + " failed: " + e);
      }
   }
}
