package com.rennonix.sdk.login;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {

   final LoginManager manager;


   DismissClickListener2(LoginManager manager) {
      this.manager = manager;
   }

   /**
    * Only closes the dialog; the manager reference goes unused.
    */
   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
