/*
 * Dialog button handler that opens the real-name page. It marks a popup as active, prepares the
 * login overlay and shows the real-name view. For a user whose suspension is "1", it also hides
 * the float ball's activity popup.
 */
package com.rennonix.sdk.login;

import android.content.DialogInterface;

import com.rennonix.sdk.floatball.FloatBall;
import com.rennonix.sdk.ui.UiUtils;

class OpenRealNameClickListener implements DialogInterface.OnClickListener {

   /**
    * Shared manager whose popup flag and current user are set and read.
    */
   final LoginManager manager;


   OpenRealNameClickListener(LoginManager manager) {
      this.manager = manager;
   }

   /**
    * popupActive is set before any other step. showRealNameView receives true once the overlay, top
    * line and UiUtils are set up.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.manager.popupActive = true;
      this.manager.initContext(this.manager.activityContext);
      this.manager.showDialog();
      this.manager.showTopLine();
      UiUtils.init(this.manager.activityContext);
      this.manager.showRealNameView(true);
      // currentUser must be non-null here. Only a suspension of exactly "1" hides the popup.
      if(this.manager.currentUser.suspension != null && this.manager.currentUser.suspension.equals("1")) {
         FloatBall.getInstance().hideActivityPopup();
      }

   }
}
