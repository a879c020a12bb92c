package com.rennonix.sdk.update;

import android.content.Context;
import android.os.AsyncTask;

import com.rennonix.sdk.utils.CryptoUtil;

/**
 * Loads the sydid off the UI thread, then passes the result to UpdateManager.handleSydid on the
 * main thread.
 */
class SydidLoadTask extends AsyncTask {

   final UpdateManager owner;
   final Context context;


   SydidLoadTask(UpdateManager owner, Context context) {
      this.owner = owner;
      this.context = context;
   }

   /**
    * The params are ignored; the content comes only from the owner's sydidSeed.
    */
   protected String buildSydid(String... params) {
      String result = CryptoUtil.loadContent(this.owner.sydidSeed);
      return result;
   }

   protected void onSydidLoaded(String result) {
      super.onPostExecute(result);
      UpdateManager.handleSydid(this.owner, this.context, result);
   }

   @Override
   protected Object doInBackground(Object[] params) {
      // execute()'s varargs array is an Object[], not a String[]; buildSydid ignores it anyway.
      return this.buildSydid();
   }

   @Override
   protected void onPostExecute(Object result) {
      String value = (String)result;
      this.onSydidLoaded(value);
   }
}
