package com.rennonix.sdk.update;

import android.content.Context;

class ClearCacheTask extends BaseUpdateTask {

   final UpdateManager owner;
   final UpdateInfo target;


   ClearCacheTask(UpdateManager owner, Context context, UpdateInfo target) {
      super(context);
      this.owner = owner;
      this.target = target;
   }

   /**
    * With nothing to ask: the manager is reset first, then the target's state is set to STATE_CLEARED.
    */
   @Override
   public void onNothingToAsk() {
      this.owner.resetState();
      this.owner.setState(this.target, UpdateManager.STATE_CLEARED);
   }

   /**
    * Cancelling hides progress and notifies the callback if one is set.
    */
   @Override
   public void onCancelTask() {
      this.owner.hideProgress();
      if(this.owner.callback != null) {
         this.owner.callback.onCancel();
      }
   }

   @Override
   public void onSuccessTask() {
      this.owner.clearCache(this.target);
   }
}
