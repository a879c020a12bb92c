/*
 * execute is final and package-private, so only this package starts a step, and subclasses supply
 * only the three outcomes. The dialog cannot be cancelled, so one of its two buttons always picks
 * the outcome. The context is kept for building that dialog and for the subclasses' own use.
 */
package com.rennonix.sdk.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * One step of the update flow that may need the player's consent. With nothing to ask, the step
 * runs at once (onNothingToAsk). Otherwise a dialog asks first: 确定 → onSuccessTask, 取消 →
 * onCancelTask.
 */
public abstract class BaseUpdateTask {

   protected final Context context;

   public BaseUpdateTask(Context context) {
      this.context = context;
   }

   final void execute(String question) {
      // A null question means there is nothing to confirm. UpdateManager passes null, for example,
      // when the device is not on mobile data.
      if (question == null) {
         onNothingToAsk();
         return;
      }
      new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
            .setTitle("提示")
            .setMessage(question)
            .setCancelable(false)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  onSuccessTask();
               }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  onCancelTask();
               }
            })
            .show();
   }

   public abstract void onNothingToAsk();

   public abstract void onCancelTask();

   public abstract void onSuccessTask();
}
