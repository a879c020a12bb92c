/*
 * Singleton facade through which the game calls init, login, switchUser, logout, pay, exit and
 * gift code dialogs, and event reporting; most methods forward to LoginManager, PayManager,
 * UpdateManager or OnlineStatusReporter. init stores clientId and clientKey in AppConfig and
 * DeviceInfo, saves the channel, calls CrashHandler.getInstance, sets the SdkContext activity and
 * reports OPEN_APP before calling back. log is the common reporting path: it dispatches every
 * event, and it also forwards CREATE_ROLE and LEVEL_UP bundles to LoginManager. The lifecycle
 * hooks report online status 2 on resume, 3 on stop and 4 on release. Login-screen flags live on
 * the single instance for the life of the process.
 */
package com.rennonix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.rennonix.sdk.crash.CrashHandler;
import com.rennonix.sdk.device.DeviceInfo;
import com.rennonix.sdk.exit.ExitDialogHelper;
import com.rennonix.sdk.floatball.SdkContext;
import com.rennonix.sdk.grant.PermissionManager;
import com.rennonix.sdk.login.LoginManager;
import com.rennonix.sdk.pay.PayManager;
import com.rennonix.sdk.stats.EventDispatcher;
import com.rennonix.sdk.stats.OnlineStatusReporter;
import com.rennonix.sdk.update.UpdateManager;
import com.rennonix.sdk.utils.LogUtils;

/**
 * SDK类，提供登录、注销、支付等接口
 */
public class XSDK {


    // 错误码

    /**
     * 更新网络连接错误
     */
    public static final int UPDATE_NET_ERROR = -1;
    /**
     * 更新检测版本失败
     */
    public static final int UPDATE_CHECK_VERSION_FAILURE = -2;
    /**
     * 更新无新版本
     */
    public static final int UPDATE_NO_NEW_VERSION = -3;

    public static final String VERSION = "1.0.3.4";

    public static final String LOG_KEY_LEVEL = "level";
    public static final String LOG_KEY_ROLEID = "roleId";
    public static final String LOG_KEY_ROLENAME = "roleName";
    public static final String LOG_KEY_SERVERID = "serverId";
    public static final String LOG_KEY_ORDERID = "orderId";


    /**
     * 打开应用 上报参数为空
     */
    public static final int OPEN_APP = 1;
    /**
     * 打开登录界面 上报参数为空
     */
    public static final int OPEN_LOGIN = 2;
    /**
     * 选择服务器
     */
    public static final int SELECT_SERVER = 3;
    /**
     * 创建角色
     */
    public static final int CREATE_ROLE = 4;
    /**
     * 角色升级
     */
    public static final int LEVEL_UP = 5;
    /**
     * 支付成功
     */
    public static final int PAY_SUCCESS = 6;

    private static XSDK instance;
    /**
     * Last Activity passed to init, login or switchUser; logout, pay and the lifecycle hooks do
     * not update it, and it stays null until one of those three runs.
     */
    private Activity activity;

    /**
     * 是否显示临时用户登录按钮
     */
    private boolean isShowTempLogin = false;
    /**
     * 是否显示快速注册按钮
     */
    private boolean isShowQuickRegister = true;
    /**
     * 是否显示忘记密码按钮
     */
    private boolean isShowForPwd = true;
    /**
     * 是否显示客服按钮
     */
    private boolean isShowKefu = true;


    public static XSDK getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (XSDK.class) {
                if (instance == null) {
                    instance = new XSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 检测版本更新
     *
     * @param activity
     * @param listener
     */
    public void checkUpdate(Activity activity, SdkListener listener) {
        UpdateManager.getInstance().checkUpdate(activity, listener);

    }


    /**
     * 保存游戏的clientId、clientKey和渠道，初始化设备信息、CrashHandler，并上报打开应用
     *
     * @param activity
     * @param initInfo
     * @param listener
     */
    public void init(Activity activity, InitInfo initInfo, final SdkListener listener) {
        this.activity = activity;

        AppConfig.clientId = initInfo.clientId;
        AppConfig.clientKey = initInfo.clientKey;

        // saveChannel ignores an empty or "null" channel and keeps the first stored channel ID, so
        // a different channel on a later launch only replaces the raw value.
        ChannelStorage.saveChannel(activity, initInfo.channel);

        //初始化设备信息
        DeviceInfo.getInstance(activity).clientId = initInfo.clientId;
        DeviceInfo.getInstance(activity).appSecret = initInfo.clientKey;

        //初始化CrashHandler
        CrashHandler.getInstance(activity);

        //初始化上下文
        SdkContext.setActivity(activity);

        //数据上报
        getInstance().log(activity, OPEN_APP, null);

        // Success is reported synchronously with a null result. No step here reports failure
        // through the listener, but a null initInfo throws a NullPointerException at the first
        // field read, before the listener is reached.
        if (listener != null) {
            listener.onSuccess(null);
        }

    }

    /**
     * 打开登录界面，具体参考SdkListener说明
     *
     * @param activity
     * @param listener
     */
    public void login(final Activity activity, SdkListener listener) {
        // Records the activity, reports OPEN_LOGIN through log and then hands off to LoginManager;
        // switchUser follows the same three steps but calls switchAccount.
        this.activity = activity;
        //登录界面上报
        getInstance().log(activity, OPEN_LOGIN, null);
        //登录
        LoginManager.getInstance().login(activity, listener);

    }

    /**
     * 注销
     *
     * @param activity
     * @param listener
     */
    public void logout(final Activity activity, SdkListener listener) {
        LoginManager.getInstance().logout(listener);
    }

    /**
     * 支付
     *
     * @param activity
     * @param info
     * @param listener
     */
    public void pay(Activity activity, ProductInfo info, SdkListener listener) {
        PayManager.startPay(activity, info, listener);
    }

    /**
     * Activity 销毁时调用，释放资源
     *
     * @param activity
     */
    public void release(Activity activity) {
        Log.d("141------", "11");
        // Status 4 is reported inside try/catch, so an exception there is only printed and the
        // receivers below are still unregistered.
        try {
            OnlineStatusReporter.setStatus(activity, 4);
        }catch (Exception e){
            e.printStackTrace();
        }

        LoginManager.getInstance().unregisterReceivers();
    }

    /**
     * 游戏内切换账号
     *
     * @param activity
     * @param listener
     */
    public void switchUser(Activity activity, final SdkListener listener) {
        this.activity = activity;
        //登录界面上报
        getInstance().log(activity, OPEN_LOGIN, null);
        LoginManager.getInstance().switchAccount(activity, listener);
    }

    /**
     * 刷新悬浮窗状态或者显示防沉迷验证，参考SdkListener
     */
    public void floatWindowOrAntiAddiction(Activity activity, SdkListener listener) {
        LoginManager.getInstance().setLogoutListener(activity, listener);
    }

    /**
     * 数据上报，创角和升级时同时通知登录管理
     *
     * @param bundle
     */
    public void log(Activity activity, int type, Bundle bundle) {
        //传递事件
        EventDispatcher.dispatchEvent(activity, type, bundle);
        // CREATE_ROLE and LEVEL_UP are dispatched first, like any other type, and then also passed
        // to LoginManager with the same bundle, which may be null.
        if (type == CREATE_ROLE) {
            LoginManager.getInstance().onCreateRole(bundle);
        }
        //等级变化
        if (type == LEVEL_UP) {
            LoginManager.getInstance().onRoleLevelUp(bundle);
        }
    }


    public void onStart(final Activity activity) {
        LogUtils.log("onStart");
    }

    /**
     * 游戏切到后台时调用
     *
     * @param activity
     */
    public void onStop(final Activity activity) {
        LogUtils.log("onStop");

        // Unlike in release, this call and the one in onResume are not wrapped in try/catch, so an
        // exception from them reaches the caller.
        OnlineStatusReporter.setStatus(activity, 3);

        // onResume calls enableToast, so the two hooks switch LoginManager's toast state in step
        // with online status 3 and 2.
        LoginManager.getInstance().disableToast();

    }

    public void onPause(Activity activity) {
        LogUtils.log("onPause");
    }

    /**
     * 游戏再次回到前台时调用
     *
     * @param activity
     */
    public void onResume(final Activity activity) {
        LogUtils.log("onResume");

        OnlineStatusReporter.setStatus(activity, 2);
        LoginManager.getInstance().enableToast();

        // 权限检查
        PermissionManager.checkPendingPermissions();

        // Runs on every resume and not only after a payment, so PayManager is notified each time
        // onResume is called.
        PayManager.notifyReturnFromPayApp();
    }

    public void onRestart(final Activity activity) {
        LogUtils.log("onRestart");
    }

    /**
     * 传递onActivityResult到支付类中处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.log("onActivityResult");
        // requestCode, resultCode and data are forwarded unchanged; the activity argument is not
        // passed on.
        PayManager.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置是否显示快速注册按钮，true 显示，false 不显示
     *
     * @param isShowQuickRegister
     */
    public void setIsShowQuickRegister(boolean isShowQuickRegister) {
        // Kept on the singleton, so the value lasts for the whole process until it is set again.
        this.isShowQuickRegister = isShowQuickRegister;
    }

    /**
     * 是否显示快速注册按钮，true 显示，false 不显示
     *
     * @return
     */
    public boolean getIsShowQuickRegister() {
        return isShowQuickRegister;
    }

    /**
     * 设置是否显示临时用户登录菜单，true 显示，false 不显示
     *
     * @param isShowTempLogin
     */
    public void setIsShowTempLogin(boolean isShowTempLogin) {
        this.isShowTempLogin = isShowTempLogin;
    }

    /**
     * 是否显示临时用户登录菜单，true 显示，false 不显示
     *
     * @return
     */
    public boolean getIsShowTempLogin() {
        return isShowTempLogin;
    }

    /**
     * 获取当前activity
     *
     * @return
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * 设置注册监听
     *
     * @param listener
     */
    public void setRegisterListener(SdkListener listener) {
        LoginManager.getInstance().setSuccessCallback(listener);
    }

    /**
     * 显示退出弹窗。参考SdkListener
     */
    public void showExitDialog(final Activity activity, final SdkListener listener) {
        ExitDialogHelper.show(activity, listener);
    }

    /**
     * 显示礼包码界面
     */
    public void showGiftCodeView() {
        LoginManager.getInstance().showPopupDialog();
    }


    /**
     * Defaults to true, as does isShowKefu and isShowQuickRegister; only isShowTempLogin starts as
     * false.
     */
    public boolean isIsShowForPwd() {
        return isShowForPwd;
    }

    public void setIsShowForPwd(boolean isShowForPwd) {
        this.isShowForPwd = isShowForPwd;
    }

    public boolean isIsShowKefu() {
        return isShowKefu;
    }

    public void setIsShowKefu(boolean isShowKefu) {
        this.isShowKefu = isShowKefu;
    }
}
