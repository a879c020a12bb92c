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
    * Each time focus is gained, the manager's dialog is stretched to fill the window, in width and
    * height. Nothing happens without a dialog.
    */
   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      if(hasFocus && this.manager.dialog != null) {
         WindowManager.LayoutParams attributes = this.manager.dialog.getWindow().getAttributes();
         attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
         attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
         this.manager.dialog.getWindow().setAttributes(attributes);
      }
   }
}
