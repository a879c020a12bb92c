/*
 * Reacts to the privacy tip dialog's buttons for one activity and entry. Agreeing records the
 * describe dialog as shown and notifies the manager's agree callback. Disagreeing records it as
 * not shown, and exiting finishes the activity and ends the process.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;

import com.lanvelor.fnsdk.core.util.permission.privacyui.UserPrivacyTipListener;

class PrivacyTipClickListener implements UserPrivacyTipListener {

    final PrivacyTipDialogManager manager;
    final Activity activity;
    final UerPrivacyEntry entry;

    PrivacyTipClickListener(PrivacyTipDialogManager manager, Activity activity, UerPrivacyEntry entry) {
        this.manager = manager;
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public void onTipClickWait() {

    }

    @Override
    public void onClickAgree() {
        PermissionMgr.getInstance().setHasShowPermissionDescribe(activity, true);
        manager.notifyPrivacyResult(manager.agreeCallback, entry, "agree user privacy init continue");
    }

    @Override
    public void onClickDisagree() {
        // Unlike agree, no manager callback is notified here; only the stored flag changes.
        PermissionMgr.getInstance().setHasShowPermissionDescribe(activity, false);
    }

    @Override
    public void onExitGame() {
        activity.finish();
        // 杀死当前进程，彻底退出
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
