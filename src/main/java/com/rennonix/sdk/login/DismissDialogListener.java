/*
 * Turns any RealNameView action into closing one AlertDialog: whatever action code arrives, the
 * dialog given to the constructor is dismissed.
 */
package com.rennonix.sdk.login;

import android.app.AlertDialog;

import com.rennonix.sdk.realname.RealNameView;

class DismissDialogListener implements RealNameView.ActionListener {

   final LoginManager manager;
   final AlertDialog dialog;


   DismissDialogListener(LoginManager manager, AlertDialog dialog) {
      this.manager = manager;
      this.dialog = dialog;
   }

   @Override
   public void onAction(int action) {
      this.dialog.dismiss();
   }
}
