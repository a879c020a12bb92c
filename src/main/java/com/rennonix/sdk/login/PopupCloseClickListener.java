/*
 * Click listener that dismisses the AlertDialog it was built with. It can be attached to any view
 * that should close that dialog.
 */
package com.rennonix.sdk.login;

import android.app.AlertDialog;
import android.view.View;

class PopupCloseClickListener implements View.OnClickListener {

   final LoginManager manager;
   final AlertDialog dialog;


   PopupCloseClickListener(LoginManager manager, AlertDialog dialog) {
      this.manager = manager;
      this.dialog = dialog;
   }

   /**
    * Closes the dialog given at construction, whatever view was clicked.
    */
   @Override
   public void onClick(View view) {
      this.dialog.dismiss();
   }
}
