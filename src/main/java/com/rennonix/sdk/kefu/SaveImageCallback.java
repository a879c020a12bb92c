/*
 * Carries the chosen image name through the permission request. Once the request is granted, it
 * reloads that drawable, renders it and saves it through the host view; if the request is denied,
 * it shows a long toast.
 */
package com.rennonix.sdk.kefu;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.rennonix.sdk.grant.PermissionManager;
import com.rennonix.sdk.ui.UiUtils;

class SaveImageCallback implements PermissionManager.PermissionListener {

    final KefuView host;
    final String fileName;

    SaveImageCallback(KefuView host, String fileName) {
        this.host = host;
        this.fileName = fileName;
    }

    @Override
    public void onGranted() {
        // The same name is used to find the drawable and to build the saved file name; when no
        // drawable is found, nothing is saved.
        Drawable drawable = UiUtils.loadDrawable(fileName);
        if (drawable != null) {
            Bitmap bitmap = KefuView.toBitmap(drawable);
            if (bitmap != null) {
                host.saveImage(host.context, fileName, bitmap);
            }
        }
    }

    @Override
    public void onDenied() {
        Toast.makeText(host.context, "保存失败。为确保游戏功能正常，请您开启游戏应用设置里的\"存储\"权限", Toast.LENGTH_LONG).show();
    }
}
