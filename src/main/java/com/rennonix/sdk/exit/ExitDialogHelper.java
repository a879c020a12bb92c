/*
 * Shows a system confirm dialog and reports its outcome once through the listener. A null listener
 * means the choice is made with nothing reported.
 */
package com.rennonix.sdk.exit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.rennonix.sdk.SdkListener;

/**
 * 退出确认弹窗：确定 → onSuccess(null)，游戏退出；取消或返回键 → onCancel()，留在游戏中。
 * onFailure is never called.
 */
public class ExitDialogHelper {

    public static void show(Activity activity, final SdkListener listener) {
        // The Holo light theme is given explicitly, so the look does not follow the host's theme.
        new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT)
                .setTitle("提示")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // dismiss does not fire the cancel listener, so exiting reports only
                        // onSuccess and never onCancel as well.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSuccess(null);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel fires the cancel listener, so this button and the back key both
                        // end in one onCancel.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }
}
