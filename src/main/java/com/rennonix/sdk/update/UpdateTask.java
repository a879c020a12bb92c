/*
 * Continuation for an update prompt: once resolved, it either hands a forced update to
 * UpdateHelper or lets the manager update the app or clear its cache.
 */
package com.rennonix.sdk.update;

import android.content.Context;

class UpdateTask extends BaseUpdateTask {

   final UpdateManager owner;
   final boolean forced;
   final UpdateInfo target;
   final int mode;


   UpdateTask(UpdateManager owner, Context context, boolean forced, UpdateInfo target, int mode) {
      super(context);
      this.owner = owner;
      this.forced = forced;
      this.target = target;
      this.mode = mode;
   }

   @Override
   public void onNothingToAsk() {
      if(this.forced) {
         UpdateHelper.startUpdate(this.owner.context, this.target);
      } else if(this.owner.updateState != UpdateManager.STATE_DOWNLOADING) {
         if(this.mode == UpdateManager.MODE_CLEAR) {
            this.owner.clearCache(this.target);
         } else {
            this.owner.updateApp(this.target);
         }
      }
   }

   @Override
   public void onCancelTask() {
      // Progress is hidden before the callback hears of the cancel.
      this.owner.hideProgress();
      if(this.owner.callback != null) {
         this.owner.callback.onCancel();
      }
   }

   @Override
   public void onSuccessTask() {
      if(this.forced) {
         UpdateHelper.startUpdate(this.owner.context, this.target);
      } else {
         this.owner.updateApp(this.target);
      }
   }
}
