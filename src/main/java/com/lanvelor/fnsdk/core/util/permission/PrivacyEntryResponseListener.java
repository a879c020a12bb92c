/*
 * Handles the compliance-data response by parsing it into a UerPrivacyEntry, storing it in
 * FNPolicyManager, and deciding whether the privacy tip dialog appears. The dialog appears only
 * when the entry asks for it and PermissionMgr has not recorded the describe dialog as shown.
 * Otherwise the manager's skip callback is notified. A positive configured delay is reduced by the
 * time since manager.startTime and capped at 20 seconds. The remaining delay is posted to
 * manager.handler through DelayedShowTask.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.commonweb.policy.FNPolicyManager;
import com.lanvelor.fnsdk.core.http.FNHttpOnResponseListener;
import com.lanvelor.fnsdk.core.http.FNHttpResponse;

class PrivacyEntryResponseListener implements FNHttpOnResponseListener {

    final PrivacyTipDialogManager manager;
    final Activity activity;

    PrivacyEntryResponseListener(PrivacyTipDialogManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onResponse(FNHttpResponse response) {
        LogUtil.i("返回的合规数据： " + response.data);
        UerPrivacyEntry uerPrivacyEntry = new UerPrivacyEntry().parse(response.data);
        FNPolicyManager.getInstance().setUerPrivacyEntry(uerPrivacyEntry);
        // This is read before errNoShowHeguiPop may set the flag, so that update does not change
        // the show decision for this response.
        boolean hasShowPermissionDescribeDialog =
                PermissionMgr.getInstance().getHasShowPermissionDescribeDialog(activity);
        if (uerPrivacyEntry.errNoShowHeguiPop()) {
            PermissionMgr.getInstance().setHasShowPermissionDescribe(activity, true);
        }
        if (uerPrivacyEntry.isShowUserPrivacy && !hasShowPermissionDescribeDialog) {
            long delay = 0;
            if (uerPrivacyEntry.delayShowHeguiTime > 0) {
                long passTime = (System.currentTimeMillis() - manager.startTime);
                // Example: a configured 8000 ms with 3000 ms already passed leaves 5000 ms. A
                // configured 30000 ms with 1000 ms passed gives 29000 ms, which the branch below
                // caps to 20000 ms.
                delay = uerPrivacyEntry.delayShowHeguiTime - passTime;
                if (delay > 0) {
                    if (delay > 20 * 1000) {
                        delay = 20 * 1000; // 去掉超过20秒的时间
                    }
                } else {
                    delay = 0; //配置的延迟时间已过，立即弹出
                }
            }
            LogUtil.i("配置延迟时间：" + uerPrivacyEntry.delayShowHeguiTime + "，实际延迟时间：" + delay);
            if (delay > 0) {
                manager.handler.postDelayed(new DelayedShowTask(this, uerPrivacyEntry), delay);
            } else {
                manager.showPrivacyTipDialog(activity, uerPrivacyEntry);
            }
        } else {
            manager.notifyPrivacyResult(manager.skipCallback, uerPrivacyEntry, "server back no need or net err");
        }
    }
}
