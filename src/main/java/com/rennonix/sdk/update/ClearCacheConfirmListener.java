package com.rennonix.sdk.update;

import android.content.DialogInterface;
import android.widget.Toast;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {

   final UpdateManager.ClearCacheDialog owner;


   ClearCacheConfirmListener(UpdateManager.ClearCacheDialog owner) {
      this.owner = owner;
   }

   /**
    * Confirming resets the update, sets the target's state to STATE_CLEARED, zeroes progress and empties both
    * texts. It then refreshes the target and shows a short toast.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      UpdateManager.resetUpdate(this.owner.manager, this.owner.target, this.owner.manager.viewHolder);
      this.owner.manager.setState(this.owner.target, UpdateManager.STATE_CLEARED);
      this.owner.manager.viewHolder.setProgress(0);
      this.owner.manager.viewHolder.versionText.setText("");
      this.owner.manager.viewHolder.statusText.setText("");
      this.owner.manager.refreshTarget(this.owner.target);
      Toast.makeText(this.owner.manager.context, "已清除更新，请重新更新", Toast.LENGTH_SHORT).show();
   }
}
