/*
 * Cancel handler for the clear-cache dialog: a click only dismisses the dialog and changes no
 * update state.
 */
package com.rennonix.sdk.update;

import android.content.DialogInterface;

class ClearCacheCancelListener implements DialogInterface.OnClickListener {

   final UpdateManager.ClearCacheDialog owner;


   ClearCacheCancelListener(UpdateManager.ClearCacheDialog owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
