/*
 * Raw AsyncTask. doInBackground reads the owner's recordFile on a worker thread. onPostExecute
 * casts the result back to String and passes it, with the owner and context, to
 * handleDownloadRecord on the main thread. owner.recordFile must be set before execute, as
 * handleVersionInfo does.
 */
package com.rennonix.sdk.update;

import android.content.Context;
import android.os.AsyncTask;

import com.rennonix.sdk.utils.FileUtils;

/**
 * Loads the download record off the UI thread, then passes it to UpdateManager.handleDownloadRecord
 * on the main thread.
 */
class DownloadRecordLoadTask extends AsyncTask {

   final UpdateManager owner;
   final Context context;


   DownloadRecordLoadTask(UpdateManager owner, Context context) {
      this.owner = owner;
      this.context = context;
   }

   /**
    * The params are ignored; the content comes only from the owner's recordFile.
    */
   protected String readRecord(String... params) {
      // Returns whatever FileUtils.readString gives for the path; handleDownloadRecord treats null
      // as no record.
      String result = FileUtils.readString(this.owner.recordFile);
      return result;
   }

   protected void onRecordLoaded(String result) {
      // Calls AsyncTask's own onPostExecute, not this class's override, so control does not loop
      // back here.
      super.onPostExecute(result);
      UpdateManager.handleDownloadRecord(this.owner, this.context, result);
   }

   @Override
   protected Object doInBackground(Object[] params) {
      // execute()'s varargs array is an Object[], not a String[]; readRecord ignores it anyway.
      return this.readRecord();
   }

   @Override
   protected void onPostExecute(Object result) {
      String value = (String)result;
      this.onRecordLoaded(value);
   }
}
