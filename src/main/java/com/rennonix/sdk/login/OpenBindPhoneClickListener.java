/*
 * Dialog button handler that opens the bind-phone page on top of the login UI. It marks a popup as
 * active and clears forceBindPhone, so closing the page ends the flow instead of going to the
 * real-name check. It then builds the overlay and shows the page.
 */
package com.rennonix.sdk.login;

import android.content.DialogInterface;

import com.rennonix.sdk.floatball.FloatBall;
import com.rennonix.sdk.ui.UiUtils;

class OpenBindPhoneClickListener implements DialogInterface.OnClickListener {

   final LoginManager manager;


   OpenBindPhoneClickListener(LoginManager manager) {
      this.manager = manager;
   }

   /**
    * Unlike OpenRealNameClickListener, this also clears forceBindPhone and calls showBindPhone in place
    * of showRealNameView.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.manager.popupActive = true;
      this.manager.forceBindPhone = false;
      // initContext, showDialog, showTopLine and UiUtils.init run in this order before the page is
      // shown.
      this.manager.initContext(this.manager.activityContext);
      this.manager.showDialog();
      this.manager.showTopLine();
      UiUtils.init(this.manager.activityContext);
      this.manager.showBindPhone();
      // currentUser must be non-null here. Only a suspension of exactly "1" hides the popup.
      if(this.manager.currentUser.suspension != null && this.manager.currentUser.suspension.equals("1")) {
         FloatBall.getInstance().hideActivityPopup();
      }

   }
}
