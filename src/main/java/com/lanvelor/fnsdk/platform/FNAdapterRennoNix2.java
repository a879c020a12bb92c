/*
 * Bridges the generic FN adapter to the XSDK platform SDK. Init, login, switch user, logout, pay,
 * the exit dialog and lifecycle calls go to XSDK, and XSDK callbacks are turned back into FN
 * listener calls. Login and switch-user bundles become an SsjjFNUser through toUser, which packs
 * the token fields into ext as JSON. The last activity, uid, role, server and order id are cached
 * in fields, and many calls use mActivity, so init or login should run first. Pay fetches an FN
 * order id before XSDK pay, and invoke later reports that cached id.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNAdapter;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.SsjjFNSplashManager;
import com.lanvelor.fnsdk.core.entity.SsjjFNProduct;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNOrderListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNPayListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListenerImpl;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.rennonix.sdk.InitInfo;
import com.rennonix.sdk.ProductInfo;
import com.rennonix.sdk.SdkListener;
import com.rennonix.sdk.XSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class FNAdapterRennoNix2 extends SsjjFNAdapter {

    /**
     * Set by init, login and pay. Logout, the log methods, the exit dialog and the lifecycle
     * forwards use it instead of an argument, so it is null until one of those setters runs.
     */
    private Activity mActivity; // Activity对象
    /**
     * Starts as an SsjjFNUserListenerImpl built with a null argument, so callbacks have a target
     * before setUserListener runs. setUserListener may still store null, which is why every use is
     * null-checked.
     */
    private SsjjFNUserListener mUserListener;
    private String mUid;
    /**
     * Set in pay's order callback to the FN order id, an underscore and the payer uid.
     */
    private String mFNSDKOrderId;
    private String mRoleId;
    private String mRoleName;
    private String mRoleLevel;
    private String mServerId;
    private String mServerName;
    /**
     * The part of mFNSDKOrderId before its first underscore, which invoke sends later as the
     * pay-success order id.
     */
    private String orderId;



    FNAdapterRennoNix2(){
        mUserListener = new SsjjFNUserListenerImpl(null);
        mFNSDKOrderId = "";
        mRoleId = "";
        mRoleName = "";
        // The role level defaults to "1", while the role and server fields start as empty strings
        // rather than null.
        mRoleLevel = "1";
        mServerId = "";
        mServerName = "";
        // Copies this platform's ids into the shared FNConfig, which toUser reads back as fnpid
        // and fngid.
        FNConfig.fn_gameId = FNConfigRennoNix2.fn_gameId;
        FNConfig.fn_platformId = FNConfigRennoNix2.fn_platformId;
        FNConfig.fn_platformTag = FNConfigRennoNix2.fn_platformTag;
    }

    @Override
    public boolean isSurportFunc(String func) {
        // Reports support for logout, switch user, the platform exit dialog and the custom
        // func_logPayFinish name that invoke handles.
        return isIn(func, SsjjFNTag.FUNC_logout, SsjjFNTag.FUNC_switchUser,
            SsjjFNTag.FUNC_showPlatformExitDialog, "func_logPayFinish"
        );
    }
    //初始化sdk
    @Override
    public void init(final Activity activity, final SsjjFNInitListener listener) {
    // All setup runs on the UI thread. The app-open log and the splash come before the XSDK init
    // request.
    activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            // Cached here so later calls that take no activity argument have one to pass to XSDK.
            mActivity=activity;
            SsjjFNLogManager.getInstance().logAppOpen(activity);
            SsjjFNSplashManager.showSplash(activity);
            // SDK初始化
            final InitInfo initInfo = new InitInfo();
            initInfo.clientId = FNConfigRennoNix2.clientId;
            initInfo.clientKey = FNConfigRennoNix2.clientKey;
            // The oaid is taken from FNInfo, not from FNConfigRennoNix2, so it is whatever was
            // stored there before init.
            initInfo.oaid = FNInfo.getValue("oaid");
            // The login-UI flags from FNConfigRennoNix2 are handed to XSDK before init is
            // requested.
            XSDK.getInstance().setIsShowTempLogin(FNConfigRennoNix2.isShowTempLogin);
            XSDK.getInstance().setIsShowQuickRegister(FNConfigRennoNix2.isShowQuickLogin);
            XSDK.getInstance().init(activity, initInfo, new SdkListener() {

                @Override
                public void onSuccess(Bundle bundle) {
                    //注册监听器
                    XSDK.getInstance().setRegisterListener(new SdkListener() {
                        @Override
                        public void onSuccess(Bundle bundle) {
                            LogUtil.i("onRegister success");
                            String suid = bundle.getString("suid");
                            String username = bundle.getString("username");
                            Utils.postFnRegEvent(suid, username);
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {}

                        @Override
                        public void onCancel() {}
                    });
                    LogUtil.i("Init success");
                    // A null init listener is allowed; success and failure are then only logged.
                    if (listener != null) {
                        listener.onSucceed();
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    LogUtil.e("Init fail, code="+errCode+", msg="+errMsg);
                    if (listener != null) {
                        listener.onFailed(errMsg);
                    }
                }

                // A cancelled init reaches neither the listener nor the log.
                @Override
                public void onCancel() {
                }
            });
        }
    });
   }

    //设置用户回调
    @Override
    public void setUserListener(SsjjFNUserListener listener) {
        mUserListener = listener;
    }
    @Override
    public void login(final Activity activity) {
    // On the UI thread, logBeforeLogin is recorded and mActivity is updated before the XSDK login
    // starts.
    activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
            SsjjFNLogManager.getInstance().logBeforeLogin();
            mActivity = activity;
            XSDK.getInstance().login(activity, new SdkListener() {

                @Override
                public void onSuccess(Bundle bundle) {
                    // toUser builds the user from the XSDK bundle, and mUid takes that user's
                    // suid.
                    SsjjFNUser user = toUser(bundle);
                    mUid = user.uid;
                    LogUtil.i("登录成功");

                    //1.打开悬浮窗功能
                    //2.防沉迷
                    XSDK.getInstance().floatWindowOrAntiAddiction(mActivity,new SdkListener(){

                        @Override
                        public void onSuccess(Bundle bundle) {
                            if(mUserListener != null) {
                                mUserListener.onLogout();
                            }
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {}

                        @Override
                        public void onCancel() {}
                    });

                    // The FN listener receives the user built by toUser, with the token fields in
                    // ext.
                    if (mUserListener != null) {
                        mUserListener.onLoginSucceed(user);
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    // Only errMsg reaches the FN listener; errCode is kept in the log alone.
                    LogUtil.e("login fail, code=" + errCode + ", msg=" + errMsg);
                    if (mUserListener != null) {
                        mUserListener.onLoginFailed(errMsg);
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil.e("登录取消");
                    if (mUserListener != null) {
                        mUserListener.onLoginCancel();
                    }
                }
            });
        }
    });

    }
    // 将亿游的login，switchUser后的bundle转为标准用户数据
    private  SsjjFNUser toUser(Bundle bundle) {
        // Each field is read with getString, so a missing key gives null, and JSONObject.put with
        // a null value leaves that key out of ext.
        String access_token = bundle.getString("access_token");//登录token
        String username = bundle.getString("username");//用户名
        String ts = bundle.getString("timestamp");//时间戳字符串
        String signStr = bundle.getString("signStr");//签名
        String suid = bundle.getString("suid");//用户ID
        String targetServerId = bundle.getString("targetServerId");//目标游戏区服
        String verifyToken = bundle.getString("verifyToken");//校验token

        JSONObject obj = new JSONObject();
        try {
            obj.put("suid", suid);
            obj.put("username", username);
            obj.put("timestamp",ts);
            obj.put("signStr",signStr);
            obj.put("targetServerId",targetServerId);
            obj.put("verifyToken",verifyToken);
            obj.put("access_token",access_token);
            // sdkVersion is a fixed string, while fnpid and fngid come from FNConfig as the
            // constructor set them.
            obj.put("sdkVersion", "1.0.0");
            obj.put("fnpid", FNConfig.fn_platformId);
            obj.put("fngid", FNConfig.fn_gameId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SsjjFNUser user = new SsjjFNUser();
        // uid is the XSDK suid, so it is null when the bundle has no suid.
        user.uid = suid;
        user.ext = obj.toString();
        user.name = username;
        return user;
    }
    // 退出登陆
    @Override
    public void logout(Activity activity) {
        // This uses the cached mActivity rather than the activity argument, and unlike login and
        // switchUser it is not posted to the UI thread.
        XSDK.getInstance().logout(mActivity, new SdkListener(){

            @Override
            public void onSuccess(Bundle bundle) {
                LogUtil.i("logout success");
                if(mUserListener != null){
                    mUserListener.onLogout();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                if(mUserListener != null){
                    mUserListener.onLogoutException(errMsg);
                }
                LogUtil.i("logout failed:" + errCode +",msg:"+errMsg);
            }

            // A cancelled logout is reported to the FN listener through onLoginCancel.
            @Override
            public void onCancel() {
                if(mUserListener != null){
                    mUserListener.onLoginCancel();
                }
                LogUtil.i("logout cancel:");
            }
        });
    }
    @Override
    public void switchUser(final Activity activity) {
        	// Unlike login, this does not update mActivity or log anything before the XSDK call.
        	activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XSDK.getInstance().switchUser(activity, new SdkListener() {
                    @Override
                    public void onSuccess(Bundle bun) {
                        // The same toUser conversion as login is used, so the switched user's ext
                        // JSON has the same keys.
                        SsjjFNUser user = toUser(bun);
                        mUid = user.uid;
                        LogUtil.i("切换账号成功");
                        if (mUserListener != null) {
                            mUserListener.onSwitchUser(user);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // A failed switch is reported to the FN listener as a login failure.
                        LogUtil.e("切换账号失败, code=" + errCode + ", msg=" + errMsg);
                        if (mUserListener != null) {
                            mUserListener.onLoginFailed(errMsg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.i("切换账号取消");
                        if (mUserListener != null) {
                            mUserListener.onLoginCancel();
                        }
                    }
                });
            }
        });
    }
    @Override
    public void pay(final Activity activity, final SsjjFNProduct productInfo, final SsjjFNPayListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mActivity = activity;
                // payId joins the callback info, server id and uid behind c__, s__ and u__
                // markers. For example, callbackInfo "cb", serverId "7" and uid "42" give
                // "c__cbs__7u__42", which is sent as the "callback" field when the FN order is
                // requested.
                String payId = "c__" + productInfo.callbackInfo + "s__" + productInfo.serverId + "u__" + productInfo.uid;
                JSONObject exObj = new JSONObject();
                try {
                    exObj.put("callback", payId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The FN order id must arrive before XSDK pay starts. Both the success and the
                // failure result are moved back to the UI thread through mActivity.
                SsjjFNLogManager.getInstance().getOrderId(productInfo, exObj.toString(), new SsjjFNOrderListener() {
                    @Override
                    public void onException(final SsjjFNException ex) {
                        // An order failure is logged and reported to the pay listener on the UI thread.
                        Log.d("mFNSDKOrderId", ex.getMessage());
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFailed(ex.getMessage());
                                }
                            }
                        });
                    }

                    @Override
                    public void onCompleted(final Bundle values) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Example: orderId "A100" with uid "42" gives mFNSDKOrderId
                                // "A100_42", and the split below takes "A100" back as orderId.
                                mFNSDKOrderId = values.getString("orderId")
                                        + "_" + productInfo.uid;
                                orderId=mFNSDKOrderId.split("_")[0];
                                // XSDK's callbackInfo is the order id placed in front of the payId
                                // layout, for example "A100c__cbs__7u__42".
                                String productPayId = orderId + "c__" + productInfo.callbackInfo +
                                        "s__" + productInfo.serverId + "u__" + productInfo.uid;
                                int price = 0;
                                try {
                                    // Integer.valueOf rejects decimals such as "6.00" and empty
                                    // text. That ends the payment with onFailed before XSDK is
                                    // called, and orderId has already been updated.
                                    price = Integer.valueOf(productInfo.price);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    if (listener != null) {
                                        listener.onFailed("金额格式不正确，price=" + productInfo.price);
                                    }
                                    return;
                                }
                                ProductInfo payProductInfo = new ProductInfo();
                                payProductInfo.money = price;
                                payProductInfo.serverId = productInfo.serverId;
                                payProductInfo.callbackInfo = productPayId;
                                payProductInfo.productName = productInfo.productName;
                                XSDK.getInstance().pay(activity, payProductInfo, new SdkListener() {

                                    @Override
                                    public void onSuccess(Bundle bundle) {
                                        LogUtil.i("支付成功...");
                                        if (listener != null) {
                                            listener.onSucceed();
                                        }
                                    }

                                    @Override
                                    public void onFailure(int errCode, String errMsg) {
                                        LogUtil.e("支付失败 code=" + errCode + ", msg=" + errMsg);
                                        if (listener != null) {
                                            listener.onFailed(errMsg);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                        LogUtil.i("支付取消");
                                        if (listener != null) {
                                            listener.onCancel();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });

    }
    @Override
    public void logLoginFinish(final String uid) {
        // A null or blank uid keeps the previous mUid, but the raw uid is still passed to the FN
        // log.
        if (uid != null && uid.trim().length() > 0) {
            mUid = uid;
        }
        SsjjFNLogManager.getInstance().logLoginFinish(uid);
       //延迟，显示礼包码
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SsjjFNParams params = new SsjjFNParams();
                // 不使用SDK的实名认证弹窗
                params.put("isUseSDKRealNameDialog","false");
                SsjjFNSpecial.getInstance().invoke(mActivity, "setCallbackRealNameStateListener", params, new SsjjFNListener() {
                    @Override
                    public void onCallback(int ret, String msg, SsjjFNParams p) {
                        // The XSDK gift code view opens only for a nonzero ret with params whose
                        // loginMode is 1 or 2. A missing loginMode defaults to -1 and shows
                        // nothing.
                        if (ret!=0){
                            if (p!=null){
                                int loginMode = p.get("loginMode", -1);
                                if (loginMode == 2||loginMode==1){
                                    XSDK.getInstance().showGiftCodeView();
                                }
                            }
                        }
                    }
                });
            }
        },500);

    }
    @Override
    public void logSelectServer(String level, String serverName,final String serverId) {
        mRoleLevel = level;
        mServerId = serverId;
        // The FN log gets the level, the cached uid, the server name and the server id, while XSDK
        // gets only the server id. The server name is not cached in mServerName here.
        SsjjFNLogManager.getInstance().logSelectServer(level, mUid, serverName, serverId);
        Bundle bundle=new Bundle();
        bundle.putString("serverId", serverId);
        XSDK.getInstance().log(mActivity,XSDK.SELECT_SERVER,bundle);
    }
    @Override
    public void logCreateRole(String roleId, String roleName, final String serverId, String serverName) {
        // All four values are cached so logRoleLevel can later send mRoleId, which it is not
        // given.
        mRoleId = roleId;
        mRoleName = roleName;
        mServerId = serverId;
        mServerName = serverName;
        SsjjFNLogManager.getInstance().logCreateRole(roleName, mUid, serverId);
        Bundle bundle=new Bundle();
        bundle.putString("serverId", serverId);
        bundle.putString("roleId", roleId);
        bundle.putString("roleName", roleName);
        XSDK.getInstance().log(mActivity,XSDK.CREATE_ROLE,bundle);
    }
    @Override
    public void logRoleLevel(final String roleLevel, final String serverId) {
        mRoleLevel = roleLevel;
        mServerId = serverId;
        SsjjFNLogManager.getInstance().logRoleLevel(roleLevel, mUid, serverId);
        Bundle bundle=new Bundle();
        bundle.putString("serverId", serverId);
        bundle.putString("level", roleLevel);
        // roleId comes from the cached mRoleId. It is the value from the last logCreateRole or
        // logEnterGame, or empty before either runs.
        bundle.putString("roleId", mRoleId);
        XSDK.getInstance().log(mActivity,XSDK.LEVEL_UP,bundle);
    }
    @Override
    public void logEnterGame(String roleId,String roleName, String roleLevel, String serverId, String serverName) {
        // This only caches role and server details; nothing is logged to FN or XSDK here.
        mRoleId = roleId;
        mRoleName = roleName;
        mRoleLevel = roleLevel;
        mServerId = serverId;
        mServerName = serverName;
    }

    @Override
    public void exit(SsjjFNExitListener listener) {
        // Completes at once without any XSDK call. The listener must not be null because it is
        // called directly.
        listener.onCompleted();
    }

    @Override
    public void showPlatformExitDialog(final SsjjFNExitDialogListener listener){
        // 亿游定制弹窗显示方法
        XSDK.getInstance().showExitDialog(mActivity, new SdkListener(){

            @Override
            public void onSuccess(Bundle bundle) {
                LogUtil.i("游戏弹窗退出...");
                if (listener != null) {
                    listener.onExit();
                }
            }

            // A failed exit dialog reaches neither the log nor the listener.
            @Override
            public void onFailure(int errCode, String errMsg) {
            }

            @Override
            public void onCancel() {
                LogUtil.i("游戏弹窗，退出取消...");
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * Only the superclass runs. onStart is not forwarded to XSDK, unlike restart, resume, pause
     * and stop.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // This forwards with the cached mActivity, so XSDK receives null if none of init, login or
        // pay has run.
        XSDK.getInstance().onRestart(mActivity);
    }

    @Override
    public void onResume() {
        super.onResume();
        XSDK.getInstance().onResume(mActivity);
    }

    @Override
    public void onPause() {
        super.onPause();
        XSDK.getInstance().onPause(mActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
        XSDK.getInstance().onStop(mActivity);
    }

    /**
     * Like onStart, onNewIntent and onSaveInstanceState, destroy stays within the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results go to XSDK after the superclass has handled them.
        XSDK.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    public boolean invoke(Activity activity, String func, SsjjFNParams params, SsjjFNListener listener) {
        // Only func_logPayFinish is handled, and every path returns false, including a successful
        // report.
        if ("func_logPayFinish".equals(func)) {
            /* 参数param_pay_productinfo可为SsjjFNProduct、SsjjFNParams、FNParam对象或其Json串 */
            SsjjFNProduct product = null;
            // getObj is tried first and get second, so the product can arrive as an object or as a
            // string value.
            Object productInfoObj = params.getObj("param_pay_productinfo");
            if (null == productInfoObj) {
                productInfoObj = params.get("param_pay_productinfo");
            }
            LogUtil.i("param_pay_productinfo: " + productInfoObj);
            // A missing product is only logged. None of the type checks below then match, product
            // stays null and the method returns false.
            if(null == productInfoObj){
                LogUtil.e("Not found param_pay_productinfo, params=" + params);
            }
            // Each accepted form becomes an SsjjFNProduct: it is used directly, converted through
            // toJson and fromJson, or parsed from a JSON string. A malformed string is printed and
            // leaves product null.
            if (productInfoObj instanceof SsjjFNProduct) {
                product = (SsjjFNProduct)productInfoObj;
            } else if (productInfoObj instanceof SsjjFNParams) {
                product = new SsjjFNProduct();
                product.fromJson(((SsjjFNParams)productInfoObj).toJson());
            } else if (productInfoObj instanceof FNParam) {
                product = new SsjjFNProduct();
                product.fromJson(((FNParam)productInfoObj).toJson());
            } else if (productInfoObj instanceof String) {
                try {
                    JSONObject jsonObj = new JSONObject((String)productInfoObj);
                    product = new SsjjFNProduct();
                    product.fromJson(jsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (product == null) {
                return false;
            }
            // 亿游充值数据上报
            LogUtil.i("亿游充值上报");
            // The role id comes from the product, but the order id is the one cached by the last
            // pay call, not one read from the product.
            Bundle bundle=new Bundle();
            bundle.putString("roleId", product.roleId);
            bundle.putString("orderId", orderId);
            XSDK.getInstance().log(mActivity,XSDK.PAY_SUCCESS,bundle);
        }
        return false;
    }



}
