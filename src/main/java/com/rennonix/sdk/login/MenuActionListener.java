/*
 * Maps floating-ball menu action ids to LoginManager operations. The bind-phone, real-name and
 * change-password actions open a page only while popupActive is false, and they set it before
 * doing anything else. The message, gift and wallet actions open web pages or popups. Logout
 * without a listener, an account already bound or verified, and a blocked withdrawal each set a
 * message that the single showMessage call at the end shows. Unknown ids return with no effect.
 */
package com.rennonix.sdk.login;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.device.DeviceInfo;
import com.rennonix.sdk.floatball.FloatBall;
import com.rennonix.sdk.floatball.SdkContext;
import com.rennonix.sdk.ui.UiUtils;
import com.rennonix.sdk.utils.PasswordCipher;

class MenuActionListener implements FloatBall.ActionListener {
    final LoginManager manager;

    MenuActionListener(LoginManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAction(int actionId) {
        // message is assigned only on branches that fall through to showMessage; every other
        // branch returns early.
        String message;
        if (actionId == SdkContext.idLogout) {
            // Without a logoutListener this action only reports a failure.
            if (manager.logoutListener != null) {
                manager.logout(manager.logoutListener);
                return;
            }
            message = "注销失败";
        } else if (actionId == SdkContext.idBindPhone) {
            // "0" and "1" mean that no phone number is bound
            if (manager.currentUser.bindPhone.length() <= 0 || manager.currentUser.bindPhone.equals("0") || manager.currentUser.bindPhone.equals("1")) {
                // popupActive is set before any UI work so repeated taps cannot stack a second
                // page. The page's close path or a success path clears it.
                if (!manager.popupActive) {
                    manager.popupActive = true;
                    // Opening from the menu always clears forceBindPhone before the bind page is
                    // shown.
                    manager.forceBindPhone = false;
                    // The context, dialog and top line are prepared before UiUtils.init and the
                    // page itself, in the same order as the real-name branch below.
                    manager.initContext(manager.activityContext);
                    manager.showDialog();
                    manager.showTopLine();
                    UiUtils.init(manager.activityContext);
                    manager.showBindPhone();
                }
                return;
            }
            message = "已绑定手机号";
        } else if (actionId == SdkContext.idRealName) {
            // Only realName "2" counts as verified. Any other value, empty included, starts the
            // flow.
            if (!manager.currentUser.realName.equals("2") || manager.currentUser.realName.length() <= 0) {
                if (!manager.popupActive) {
                    manager.popupActive = true;
                    manager.initContext(manager.activityContext);
                    manager.showDialog();
                    manager.showTopLine();
                    UiUtils.init(manager.activityContext);
                    manager.showRealNameView(true);
                }
                return;
            }
            message = "已认证";
        } else if (actionId == SdkContext.idChangePassword) {
            if (!manager.popupActive) {
                manager.popupActive = true;
                // The change-password action has no account precondition; popupActive is its only
                // gate.
                manager.openChangePassword();
            }
            return;
        } else if (actionId == SdkContext.idKefu) {
            manager.showKefu();
            return;
        } else if (actionId == SdkContext.idTabMessage) {
            String url = SdkConstants.apiBaseUrlSecure + SdkConstants.noticePath + "?client_id=" + DeviceInfo.getInstance(manager.activityContext).clientId;
            manager.openWebPage(url, "消息中心");
            return;
        } else if (actionId == SdkContext.idTabGift) {
            // user stays null when the username is null or encryption returns null, and in either
            // case no gift page opens.
            String user = null;
            if (manager.currentUser.username != null) {
                user = PasswordCipher.encrypt(manager.currentUser.username, PasswordCipher.DEFAULT_KEY);
            }
            if (user == null) {
                return;
            }
            // The query carries the clientId, the encrypted username and the device's osVersion.
            String url = SdkConstants.apiBaseUrlSecure + SdkConstants.giftCodePath + "?client_id=" + DeviceInfo.getInstance(manager.activityContext).clientId + "&user=" + user + "&version=" + DeviceInfo.getInstance(manager.activityContext).osVersion;
            manager.openWebPage(url, "礼包中心");
            return;
        } else if (actionId == SdkContext.idWithdraw) {
            if (manager.currentUser == null) {
                return;
            }
            // A state of 0 blocks withdrawal before the role is even checked. roleId is
            // static, so it is shared by every manager.
            if (manager.currentUser.state == 0) {
                message = "活动已经结束不能提现！";
            } else if (LoginManager.roleId == null) {
                message = "请先创建角色！";
            } else {
                // This is reached only with a nonzero state and a roleId that is set.
                manager.showPopup(manager.getActivityRankUrl(), "提现");
                return;
            }
        } else if (actionId == SdkContext.idWalletDetail) {
            if (manager.currentUser == null) {
                return;
            }
            manager.showPopup(manager.getActivityRecordUrl(), "钱包明细");
            return;
        } else {
            return;
        }
        // Shared exit for logout failure, already bound, already verified and the blocked
        // withdrawal cases.
        manager.showMessage(message, 1);
    }
}
