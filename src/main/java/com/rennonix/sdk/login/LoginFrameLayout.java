package com.rennonix.sdk.login;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

class LoginFrameLayout extends FrameLayout {

   final LoginManager manager;


   LoginFrameLayout(LoginManager manager, Context context) {
      super(context);
      this.manager = manager;
   }

   /**
    * Each time focus is gained, the manager's dialog is stretched to fill the window. -1 is
    * MATCH_PARENT for both width and height. Nothing happens without a dialog.
    */
   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if(hasFocus && this.manager.dialog != null) {
         WindowManager.LayoutParams attributes = this.manager.dialog.getWindow().getAttributes();
         attributes.width = -1;
         attributes.height = -1;
         this.manager.dialog.getWindow().setAttributes(attributes);
      }
   }
}
