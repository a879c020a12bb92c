/*
 * Runs the SDK's account dialog as a singleton that holds the dialog window, a chain of page
 * views, the logged-in session and static activity data read by other SDK code. login and
 * switchAccount throttle their callers, then doStartLogin closes and resets the old dialog,
 * initContext builds a new one, and startLogin either auto-logs in with the last saved session or
 * shows the login panel. Pages open through showView, which records the previous page as the new
 * page's parent so navigateBack can slide back along that chain. Server replies come back through
 * the inner ApiRequest callbacks. A login result goes through doLogin, which saves the session.
 * onLoginSuccess then notifies the listeners, and afterLogin chains the anti-addiction,
 * phone-binding and real-name checks. initContext must run before any page or request method,
 * because they all read activityContext, deviceInfo, userManager and the layout it creates.
 */
package com.rennonix.sdk.login;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rennonix.sdk.AppConfig;
import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.SdkListener;
import com.rennonix.sdk.device.DeviceInfo;
import com.rennonix.sdk.floatball.FloatBall;
import com.rennonix.sdk.floatball.SdkContext;
import com.rennonix.sdk.kefu.KefuView;
import com.rennonix.sdk.login.account.AnimatedDialog;
import com.rennonix.sdk.login.account.AntiAddictionDialog;
import com.rennonix.sdk.login.account.BindPhoneView;
import com.rennonix.sdk.login.account.CenteredToast;
import com.rennonix.sdk.login.account.ChangePasswordBySmsView;
import com.rennonix.sdk.login.account.ChangePasswordByOldPasswordView;
import com.rennonix.sdk.login.account.FloatingView;
import com.rennonix.sdk.login.account.ForgetPasswordView;
import com.rennonix.sdk.login.account.LoadingView;
import com.rennonix.sdk.login.account.LoginPanel;
import com.rennonix.sdk.login.account.LoginTitleBar;
import com.rennonix.sdk.login.account.PhoneInputView;
import com.rennonix.sdk.login.account.RealNameView;
import com.rennonix.sdk.login.account.RegisterView;
import com.rennonix.sdk.login.account.VerifyCodeView;
import com.rennonix.sdk.login.model.AccountDao;
import com.rennonix.sdk.login.model.ApiRequest;
import com.rennonix.sdk.login.model.UserManager;
import com.rennonix.sdk.login.model.UserSession;
import com.rennonix.sdk.pay.web.PopupFrame;
import com.rennonix.sdk.stats.OnlineStatusReporter;
import com.rennonix.sdk.ui.TopLineView;
import com.rennonix.sdk.ui.UiUtils;
import com.rennonix.sdk.ui.dialog.TickingDialog;
import com.rennonix.sdk.ui.dialog.DialogFactory;
import com.rennonix.sdk.utils.ErrorUtils;
import com.rennonix.sdk.utils.HttpRequest;
import com.rennonix.sdk.utils.LogUtils;
import com.rennonix.sdk.utils.PasswordCipher;
import com.rennonix.sdk.utils.TempAccountUtils;
import com.rennonix.sdk.utils.ToastUtils;
import com.rennonix.sdk.utils.webview.ContentViewHolder;
import com.rennonix.xutils.HttpUtils;
import com.rennonix.xutils.exception.HttpException;
import com.rennonix.xutils.http.HttpCache;
import com.rennonix.xutils.http.RequestParams;
import com.rennonix.xutils.http.ResponseInfo;
import com.rennonix.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

	public static String clientId;
	/**
	 * Activity switch taken from "is_open" in setActivityData. The value 0 turns off role-creation
	 * and level reporting, and resetActivityData sets it back to 0 after each login.
	 */
	public static int isOpen;
	public static String phone;//手机号
	/**
	 * Set only while isOpen is 1 and no role is stored yet, either from the server's user_data or
	 * from setRoleId. Once set, later roles are ignored until resetActivityData clears it.
	 */
	public static String roleId;//角色id
	public static JSONObject userData;
	public static JSONObject loginData;
	/**
	 * Starts as "0.00". It is replaced by the "red" field of user_data or by setRedAmount, and
	 * resetActivityData does not reset it.
	 */
	public static String redAmount = "0.00";

	/**
	 * Used by shouldReportLevel. The value 0 reports every level. resetActivityData sets it back
	 * to 0.
	 */
	public static int levelThreshold = 0;
	/**
	 * Created lazily by getInstance. The constructor is private, so this is the only instance.
	 */
	private static LoginManager instance;

	/**
	 * Built together with the top line. It is set as rootLayout's background while the line is
	 * visible and removed again by hideTopLine.
	 */
	private GradientDrawable backgroundDrawable;

	/* 防沉迷广播接收器 */
	private StatusBroadcastReceiver antiAddictionReceiver;

	/* 支付请求状态广播接收器 */
	private StatusBroadcastReceiver payReceiver;

	/* Toast 提示框 */
	private CenteredToast centeredToast;

	/** 应用上下文 */
	private Context appContext;

	/**
	 * Time of the last accepted login call. A call less than 1500 ms after it is dropped, and a
	 * dropped call does not move this time.
	 */
	private long lastLoginTime = 0;
	/**
	 * The same throttle for switchAccount, kept separate so a login followed quickly by a switch
	 * is still accepted.
	 */
	private long lastSwitchTime = 0;

	long lastBackPressTime = 0;

	/* 登录回调 */
	SdkListener loginListener = null;
	/**
	 * Notified for login types 4 and 6 and by notifyLoginResult, in addition to loginListener.
	 * resetViews does not clear it, so it survives dialog rebuilds.
	 */
	SdkListener successCallback = null;

	/** 登录窗口 */
	Dialog dialog = null;

	/** 活动上下文 */
	Context activityContext = null;
	/**
	 * Panel-sized frame that holds the top line, pageContainer and loadingLayout. Children added
	 * later draw on top, so the loading overlay covers the pages.
	 */
	FrameLayout rootLayout = null;
	private ViewGroup contentLayout = null;
	private FrameLayout loadingLayout = null;

	/**
	 * Holds the root view of every page shown since the last clear. Pages that are not current
	 * stay attached and are only hidden, so hasChild prevents adding one twice.
	 */
	FrameLayout pageContainer = null;
	/**
	 * Top of the back chain. showView sets each new page's parent to the page it replaces, and
	 * navigateBack walks that parent link.
	 */
	private FloatingView currentView = null;
	/**
	 * loginPanel and registerPanel are two separate LoginPanel instances: the second runs in
	 * MODE_REGISTER. Their back buttons are tagged 1 and 4 and share one click listener.
	 */
	LoginPanel loginPanel = null;
	LoginPanel registerPanel = null;
	PhoneInputView phoneInputView = null;
	private RegisterView registerView = null;
	private LoadingView loadingView = null;
	private AnimatedDialog animatedDialog = null;
	/* 登录状态条 */
	private TopLineView topLine = null;
	/* 实名认证  */
	private RealNameView realNameView = null;

	/** 密码修改或者找回界面 */
	ForgetPasswordView forgetPasswordView = null;

	/** 绑定手机号码界面 */
	BindPhoneView bindPhoneView = null;

	/* 修改密码 */
	private ChangePasswordByOldPasswordView oldPasswordView = null;
	private AntiAddictionDialog antiAddictionDialog = null;

	ChangePasswordBySmsView smsPasswordView = null;

	/** 终端设备信息 */
	private DeviceInfo deviceInfo = null;
	/** 当前用户 */
	UserSession currentUser = null;

	/** 用户数据管理 */
	UserManager userManager = null;

	/** 用户列表 */
	ArrayList userList = null;

	/**
	 * When true, doLogin ignores server results and isLoggedIn reports false. resetViews clears it
	 * on every new login start.
	 */
	boolean loginCanceled = false;
	/**
	 * Passed to startLogin as fastLogin. It is true only for switchAccount, which skips auto-login
	 * with the saved session.
	 */
	boolean isSwitchAccount = false;

	/** 异步任务 */
	TickingDialog loginTask = null;

	/**
	 * -1 before any login start. 0 after a background auto-login started without showing the
	 * dialog. 1 once the login panel or bind page is on screen. showRealName and openBindPhone
	 * show the dialog themselves only in state 0 and do nothing for any value other than 0 or 1.
	 */
	int loginState = -1;

	/**
	 * Keeps only one anti-addiction, pay-status or activity prompt open at a time. Flows clear it
	 * when they close the dialog.
	 */
	Boolean popupActive = false;
	/**
	 * Makes sure the two broadcast receivers are registered once per login session.
	 * unregisterReceivers clears it so a later login registers them again.
	 */
	private Boolean receiversRegistered = false;
	SdkListener logoutListener = null;
	/**
	 * Set when checkBindPhone forces binding. A successful bind then continues to the real-name
	 * check instead of closing the dialog.
	 */
	Boolean forceBindPhone = false;
	/**
	 * Set when the bind, real-name or anti-addiction page is shown. closeDialog clears it.
	 */
	Boolean panelShown = false;
	/**
	 * Lets checkBindPhone skip one forced bind. It is reset after it has been used once.
	 */
	Boolean skipBindPhoneOnce = false;
	/**
	 * Set by clearPages and cleared by showLoginToast. While it is set, resumeToast does not bring
	 * the login toast back.
	 */
	volatile boolean toastSuppressed = false;

	/**
	 * The listeners below are created once per manager and bound to it. Every page built after a
	 * rebuild reuses the same listener objects.
	 */
	private View.OnClickListener actionClickListener = new BackClickListener(this);
	private LoginPanel.LoginListener loginPanelListener = new LoginViewListener(this);
	private PhoneInputView.Listener phoneInputListener = new PhoneLoginListener(this);
	private RegisterView.Callback registerViewCallback = new RegisterListener(this);
	/**
	 * Cache flag for getUserList. doLogin and resetViews clear it so the next read reloads the
	 * saved sessions.
	 */
	boolean userListLoaded = false;
	/**
	 * Blocks a second guest login while one is running. It is set just before
	 * tempAccountManager.autoLogin starts.
	 */
	boolean guestLoginRunning = false;
	/**
	 * Built on the first guest login with a callback that captures that call's fastLogin value.
	 * Later guest logins reuse it.
	 */
	TempAccountManager tempAccountManager = null;
	/**
	 * True while a page slide is running. showView ignores requests and navigateBack reports the
	 * back press as consumed until it is cleared. transition clears it when it runs without
	 * animation, and resetViews clears it on a new login start.
	 */
	boolean animating = false;
	/**
	 * Switched by disableToast and enableToast. While it is false, showWelcomeToast returns
	 * without showing anything.
	 */
	private volatile boolean toastEnabled = true;
	private RealNameView.Callback realNameCallback = new RealNamePageListener(this);
	private AntiAddictionDialog.ActionListener antiAddictionListener = new AntiAddictionDialogListener(this);
	private ForgetPasswordView.ForgetPasswordListener forgetPasswordListener = new ForgetPasswordPageListener(this);
	private BindPhoneView.BindPhoneListener bindPhoneListener = new BindPhonePageListener(this);
	private ChangePasswordByOldPasswordView.ChangePasswordListener changePasswordListener = new ChangePasswordListener(this);
	private FloatBall.ActionListener floatBallListener = new MenuActionListener(this);
	private ChangePasswordBySmsView.Callback changePasswordCallback = new SmsPasswordPageListener(this);

	/**
	 * Private so that getInstance is the only way to obtain the manager.
	 */
	private LoginManager() {
	}

	/**
	 * Drops every page and layout reference so the next initContext builds them fresh.
	 * doStartLogin calls it after closeDialog and before it assigns the new loginListener, because
	 * this method nulls loginListener. currentUser, successCallback and logoutListener are kept.
	 */
	final void resetViews() {
		if (pageContainer != null) {
			pageContainer.removeAllViews();
		}

		rootLayout = null;
		contentLayout = null;
		loadingLayout = null;
		pageContainer = null;
		currentView = null;
		loginPanel = null;
		registerPanel = null;
		phoneInputView = null;
		registerView = null;
		animatedDialog = null;
		loadingView = null;

		topLine = null;
		loginListener = null;

		lastBackPressTime = 0;

		antiAddictionDialog = null;
		realNameView = null;
		forgetPasswordView = null;
		bindPhoneView = null;
		oldPasswordView = null;
		smsPasswordView = null;
		userList = null;

		userListLoaded = false;
		loginCanceled = false;
		animating = false;
	}

	/**
	 * Does nothing until buildLayout has created rootLayout. The line is built once, added hidden,
	 * and then shown.
	 */
	final void showTopLine() {
		if (rootLayout == null) {
			return;
		}

		if (topLine == null) {
			// The line height is a third of the corner radius. For example, if dp(5) gives 10 px,
			// the line is 3 px tall and sits at the top of the panel.
			int radius = UiUtils.dp(5.0F);
			GradientDrawable sd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.WHITE, Color.WHITE });
			sd.setCornerRadius(radius);
			backgroundDrawable = sd;

			TopLineView tline = new TopLineView(activityContext);
			tline.setCornerRadius(radius);
			// The same accent color value used for the highlighted names in the login and welcome
			// toasts.
			tline.setLineColor(-34816);

			FrameLayout.LayoutParams tlparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			tlparams.height = radius / 3;
			tlparams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			tline.setLayoutParams(tlparams);
			rootLayout.addView(tline);
			topLine = tline;

			topLine.setVisibility(View.GONE);
		}

		// The background is swapped only when the line changes from hidden to visible, so repeated
		// calls do not reapply it.
		if (topLine.getVisibility() != View.VISIBLE) {
			rootLayout.setBackgroundDrawable(backgroundDrawable);
			topLine.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes the panel background together with the line. autoLogin and requestAutoLoginData do
	 * this for background logins so that only a toast is visible.
	 */
	private void hideTopLine() {
		if (topLine != null && topLine.getVisibility() != View.GONE) {
			rootLayout.setBackgroundDrawable(null);
			topLine.setVisibility(View.GONE);
		}
	}

	/**
	 * Used before a fast login task. It cancels the login toast and sets toastSuppressed so
	 * resumeToast cannot show it again, then detaches all page views. currentView itself is left
	 * unchanged.
	 */
	final void clearPages() {
		cancelToast();
		toastSuppressed = true;

		if (animatedDialog != null) {
			animatedDialog.dismiss();
		}

		if (pageContainer != null) {
			pageContainer.removeAllViews();
		}
	}

	private void cancelToast() {
		if (centeredToast != null) {
			centeredToast.cancel();
		}

		centeredToast = null;
	}

	/**
	 * UiUtils is initialised with the activity each time so that sizes follow the current screen.
	 * The panel is built once. On every show its account list is refreshed and the saved account
	 * is filled in.
	 */
	private void showLoginPanel() {
		UiUtils.init(activityContext);

		if (loginPanel == null) {
			loginPanel = new LoginPanel(activityContext);
			loginPanel.backButton.setOnClickListener(actionClickListener);
			loginPanel.backButton.setTag(Integer.valueOf(1));
			loginPanel.setListener(loginPanelListener);
		}

		loginPanel.refreshAccountPanel();
		loginPanel.autoFillAccount(true);
		showView(loginPanel);
	}

	/**
	 * A second LoginPanel in register mode. The agreement reminder toast appears every time this
	 * page opens, not only on first build.
	 */
	final void showRegisterPanel() {
		if (registerPanel == null) {
			registerPanel = new LoginPanel(activityContext);
			registerPanel.backButton.setOnClickListener(actionClickListener);
			registerPanel.backButton.setTag(Integer.valueOf(4));
			registerPanel.setListener(loginPanelListener);
			registerPanel.setMode(LoginPanel.MODE_REGISTER);
			registerPanel.backButton.setVisibility(View.VISIBLE);
		}
		ToastUtils.show(activityContext, "请确保完整阅读《用户协议守则》");
		showView(registerPanel);
	}

	/**
	 * Reset on every show so that no earlier phone number remains. Its back tag 6 is the same tag
	 * that showSmsCodeView gives the register view.
	 */
	final void showPhoneLoginPage() {
		if (phoneInputView == null) {
			phoneInputView = new PhoneInputView(activityContext, phoneInputListener);
			phoneInputView.backButton.setOnClickListener(actionClickListener);
			phoneInputView.backButton.setTag(Integer.valueOf(6));
		}

		phoneInputView.reset();
		showView(phoneInputView);
	}

	final void hideLoading() {
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}

		if (loadingView != null) {
			loadingView.hide();
		}
	}

	/**
	 * True only while the overlay is attached and visible. It returns false before buildLayout has
	 * run.
	 */
	final boolean isLoadingShown() {
		return loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Called from closeDialog. It stops any running login task and dismisses its window before
	 * detaching the pages, so no countdown keeps running after the dialog has gone.
	 */
	private void clearTask() {
		if (loginTask != null) {
			loginTask.stop();

			if (loginTask.isShowing()) {
				loginTask.dismiss();
			}

			loginTask = null;
		}

		if (pageContainer != null) {
			pageContainer.removeAllViews();
		}
	}

	/**
	 * Goes back with an animation. It returns false when the current page has no parent left.
	 */
	final boolean goBack() {
		return navigateBack(true);
	}

	/**
	 * Each page type has a different field that can hold focus, so the cast picks one. Any
	 * EditText in the window works, because hideSoftInputFromWindow uses only its window token.
	 * For the login panel, the account drop-down is also collapsed. Page types not listed are left
	 * alone.
	 */
	final void hideKeyboard() {
		if (currentView == null) {
			return;
		}

		if (currentView instanceof LoginPanel) {
			hideSoftInput(((LoginPanel) currentView).passwordInput.editText);
			((LoginPanel) currentView).hideAccountPanel();
		}

		if (currentView instanceof RealNameView) {
			hideSoftInput(((RealNameView) currentView).idInput.editText);
		}

		if (currentView instanceof ForgetPasswordView) {
			hideSoftInput(((ForgetPasswordView) currentView).passwordRow.editText);
		}

		if (currentView instanceof ChangePasswordByOldPasswordView) {
			hideSoftInput(((ChangePasswordByOldPasswordView) currentView).newPasswordRow.editText);
		}

		if (currentView instanceof BindPhoneView) {
			hideSoftInput(((BindPhoneView) currentView).smsRow.editText);
		}

		if (currentView instanceof ChangePasswordBySmsView) {
			hideSoftInput(((ChangePasswordBySmsView) currentView).passwordPanel.editText);
		}
	}

	/**
	 * Shows the toast again only if it was not dismissed in the meantime and clearPages has not
	 * suppressed it.
	 */
	private void resumeToast() {
		if (this.centeredToast != null && !this.centeredToast.isDismissed()) {
			if (!this.toastSuppressed) {
				this.centeredToast.show();
			}
		}
	}

	/**
	 * Hides the toast at once without marking it dismissed, so resumeToast can show it again
	 * later.
	 */
	private void pauseToast() {
		if (this.centeredToast != null && !this.centeredToast.isDismissed()) {
			this.centeredToast.cancelImmediately();
		}
	}

	/**
	 * Reopening always starts at step 0 with the new password, phone and SMS fields cleared.
	 */
	final void showForgetPassword() {
		if (forgetPasswordView == null) {
			forgetPasswordView = new ForgetPasswordView(activityContext, forgetPasswordListener);
			forgetPasswordView.backButton.setOnClickListener(actionClickListener);
			forgetPasswordView.backButton.setTag(Integer.valueOf(3001));
		}

		forgetPasswordView.setStep(0);
		forgetPasswordView.passwordRow.editText.setText("");
		forgetPasswordView.phoneRow.editText.setText("");
		forgetPasswordView.smsRow.editText.setText("");

		showView(forgetPasswordView);
	}

	/** 显示绑定手机界面 */
	final void showBindPhone() {
		// Unlike the other pages, no back-button listener or tag is attached here, so navigation
		// relies on the bind listener.
		if (bindPhoneView == null) {
			bindPhoneView = new BindPhoneView(activityContext);
			bindPhoneView.setListener(bindPhoneListener);
		}
		bindPhoneView.setStep(0);
		bindPhoneView.phoneRow.editText.setText("");
		bindPhoneView.smsRow.editText.setText("");

		panelShown = true;
		showView(bindPhoneView);
	}

	/**
	 * Both password fields are cleared on every show, so an old entry never remains.
	 */
	private void showModifyPassword() {
		if (oldPasswordView == null) {
			oldPasswordView = new ChangePasswordByOldPasswordView(activityContext);
			oldPasswordView.setListener(changePasswordListener);
		}

		oldPasswordView.oldPasswordRow.editText.setText("");
		oldPasswordView.newPasswordRow.editText.setText("");
		showView(oldPasswordView);
	}

	/**
	 * Restarts at step 0 with the code and password fields cleared. The back button shares
	 * actionClickListener but gets no tag.
	 */
	final void showChangePassword() {
		if (smsPasswordView == null) {
			smsPasswordView = new ChangePasswordBySmsView(activityContext);
			smsPasswordView.setCallback(changePasswordCallback);
			smsPasswordView.backButton.setOnClickListener(actionClickListener);
		}

		smsPasswordView.setStep(0);
		smsPasswordView.smsPanel.editText.setText("");
		smsPasswordView.passwordPanel.editText.setText("");
		showView(smsPasswordView);
	}

	/**
	 * Double-checked creation: the lock is taken only while no instance exists yet.
	 */
	public static LoginManager getInstance() {
		if (instance == null) {
			synchronized (LoginManager.class) {
				if (instance == null) {
					instance = new LoginManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Only login types 4 and 6 reach successCallback here. Other types notify only loginListener
	 * in onLoginSuccess.
	 */
	private void notifySuccessCallback(int code, Bundle bundle) {
		if (code == 4 || code == 6) {
			if (successCallback != null) {
				successCallback.onSuccess(bundle);
			}
		}
	}

	/**
	 * msg "1" comes from afterLogin. In that case the existing dialog is reused and is shown only
	 * when a background auto-login left it hidden (loginState 0). Any other msg, including null
	 * from a broadcast, closes the dialog and rebuilds it from activityContext before the page is
	 * shown.
	 */
	private void showAntiAddiction(int type, String msg) {
		if (msg != null && msg.equals("1")) {
			if (loginState == 0) {
				showDialog();
				showTopLine();
				UiUtils.init(activityContext);
			}
		} else {
			closeDialog();
			initContext(activityContext);
			showDialog();
			showTopLine();
			UiUtils.init(activityContext);
		}

		// The dialog is built once; later calls reuse it with their own type until resetViews
		// clears the reference.
		if (antiAddictionDialog == null) {
			antiAddictionDialog = new AntiAddictionDialog(activityContext, type, currentUser.laterAuth);
			antiAddictionDialog.setListener(antiAddictionListener);
		} else {
			antiAddictionDialog.updateState(type, currentUser.laterAuth);
		}

		panelShown = true;
		showView(antiAddictionDialog);
	}

	/**
	 * Always animates.
	 */
	private void switchView(View from, View to, boolean back) {
		transition(from, to, back, true);
	}

	/**
	 * With only one side present, that view is attached, shown and given focus. This happens when
	 * navigateBack reaches the first page: to is null and from is shown again, so the last page
	 * stays on screen while currentView becomes null.
	 */
	private void transition(View from, View to, boolean back, boolean doAnim) {
		if (to == null && from == null) {
			return;
		}

		if (pageContainer == null) {
			return;
		}

		if (to != null && from == null) {
			if (!hasChild(to)) {
				pageContainer.addView(to);
			}

			to.setVisibility(View.VISIBLE);
			pageContainer.post(new PageFocusThread(this, to));
			return;
		}

		if (to == null && from != null) {
			if (!hasChild(from)) {
				pageContainer.addView(from);
			}

			from.setVisibility(View.VISIBLE);
			pageContainer.post(new PageFocusThread(this, from));
			return;
		}

		animating = true;

		// Offsets are fromX/toX in the view's own widths. Going forward, the old page moves 0→-1
		// (out to the left) and the new one moves 1→0 (in from the right). Going back, both
		// directions are reversed.
		int[] offsets = { 0, -1, 1, 0 };
		if (back) {
			offsets = new int[] { 0, 1, -1, 0 };
		}

		TranslateAnimation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, offsets[0],
				Animation.RELATIVE_TO_SELF, offsets[1], Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		TranslateAnimation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, offsets[2],
				Animation.RELATIVE_TO_SELF, offsets[3], Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		long duration = 250;
		outAnim.setDuration(duration);
		outAnim.setRepeatCount(0);
		outAnim.setInterpolator(new LinearInterpolator());
		inAnim.setDuration(duration);
		inAnim.setRepeatCount(0);
		inAnim.setInterpolator(new LinearInterpolator());
		// Only the outgoing animation has an end listener, so both 250 ms slides must stay the
		// same length.
		outAnim.setAnimationListener(new AnimationEndListener(this, from, to));

		if (!hasChild(from) && pageContainer != null) {
			pageContainer.addView(from);
		}

		if (!hasChild(to) && pageContainer != null) {
			pageContainer.addView(to);
		}

		from.clearAnimation();
		to.clearAnimation();
		if (doAnim) {
			from.startAnimation(outAnim);
			to.startAnimation(inAnim);
		} else {
			animating = false;
		}

		// While animating, the old page stays visible so its slide-out can play. Without animation
		// it is hidden at once.
		from.setVisibility(doAnim ? View.VISIBLE : View.GONE);
		to.setVisibility(View.VISIBLE);
	}

	/**
	 * "input_method" is the system service name for InputMethodManager.
	 */
	void hideSoftInput(EditText editText) {
		((InputMethodManager) this.activityContext.getSystemService("input_method")).hideSoftInputFromWindow(
				editText.getWindowToken(), 0);
	}

	/**
	 * Type 4 registers through regPath and every other type logs in through loginPath. Encryption
	 * is tried only for types 1 and 4. If it returns an empty string, those types fall back to the
	 * plain password with "encrypted" set to "0".
	 */
	void doAccountLogin(LoginParams params) {
		LogUtils.log("login", "tag action: " + params.type);
		String loginPath = SdkConstants.loginPath;
		RequestParams requestParams = new RequestParams();
		String path = params.type == 4 ? SdkConstants.regPath : loginPath;

		String encryptPwd = null;
		boolean encrypt = AppConfig.encryptPassword;
		if ((params.type == 1 || params.type == 4) && encrypt) {
			String originPwd = params.password;
			encryptPwd = PasswordCipher.encrypt(originPwd, PasswordCipher.KEY_PRIMARY);
			LogUtils.log("login", "useEncrypt");
			if (TextUtils.isEmpty(encryptPwd)) {
				encrypt = false;
			}
		}
		requestParams.addBodyParameter("user", params.username);
		if (encrypt) {
			requestParams.addBodyParameter("pwd", ErrorUtils.encodeValue(encryptPwd));
			requestParams.addBodyParameter("encrypted", "1");
		} else {
			requestParams.addBodyParameter("pwd", ErrorUtils.encodeValue(params.password));
			requestParams.addBodyParameter("encrypted", "0");
		}
		requestParams.addQueryStringParameter("redirect_uri", SdkConstants.redirectUri);
		deviceInfo.fillRequestParams(requestParams);
		// The callback is given a copy that holds only type, username and password, so the request
		// uses a snapshot that later changes cannot alter.
		LoginParams copy = new LoginParams(params);
		// Type 1 goes through the HttpRequest helper with the relative path. The other types use a
		// direct client with 30 s connect and socket timeouts.
		if (params.type == 1) {
			new HttpRequest().send(activityContext, path, HttpMethod.POST, requestParams,
					new LoginCallback(copy));
			return;
		}

		HttpUtils client = new HttpUtils();
		client.configTimeout(30000);
		client.configSoTimeout(30000);
		client.configDefaultHttpCacheExpiry(100L);
		String http_url = SdkConstants.apiBaseUrl + path;
		client.send(HttpMethod.POST, http_url, requestParams, new LoginCallback(copy));
	}

	/**
	 * async means a background login: the top line is hidden and a "logging in" toast shows the
	 * username. Otherwise the loading overlay covers the panel. The callback also receives the
	 * full URL next to the relative path used for the request.
	 */
	void autoLogin(UserSession session, boolean async) {
		if (async) {
			hideTopLine();
			showLoginToast(session.username);
		} else {
			showLoading("登录中...");
		}
		String url = SdkConstants.autoLoginPath;
		String http_url = SdkConstants.apiBaseUrl + url;

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("autoStr", session.autoStr);
		params.addQueryStringParameter("returnType", "1");

		new HttpRequest().send(activityContext, url, HttpMethod.GET, params,
				new AutoLoginCallback(this, async, session, http_url));
	}

	/**
	 * A fast login clears the pages and toast first, while a normal one only hides the overlay.
	 * Any task that is still showing is stopped and dismissed before the new task replaces it.
	 */
	void startLoginTask(UserSession session, boolean fastLogin, int seconds, String url) {
		if (fastLogin) {
			clearPages();
		} else {
			hideLoading();
		}

		if (loginTask != null && loginTask.isShowing()) {
			loginTask.stop();
			loginTask.dismiss();
			loginTask = null;
		}

		loginTask = new LoginTask(this, activityContext, seconds, url, session, fastLogin);
		loginTask.show();
	}

	/**
	 * A blank message is replaced with the network hint. The saved session is removed only when
	 * the device is online, so failures while offline keep the stored credentials. For a
	 * background attempt the panel opens with loginState 1. If the account was removed, the
	 * account list is reloaded and the password field gets focus after 360 ms.
	 */
	void onAutoLoginFailed(UserSession session, boolean async, boolean remove, String msg) {
		if (msg == null || msg.trim().length() <= 0) {
			msg = "登录取消！您的网络不给力哦，请重新打开网络或更换其他网络试试！";
		}

		boolean networkAvaliable = ErrorUtils.isNetworkAvailable(activityContext);

		if (networkAvaliable && remove) {
			removeSession(session);
		}

		ToastUtils.show(activityContext, msg, 1);

		if (async) {
			loginState = 1;
			showLogin();
		}

		if (networkAvaliable && remove && loginPanel != null) {
			loginPanel.passwordInput.editText.setText("");
			loginPanel.usernameInput.editText.clearFocus();
			loginPanel.reloadAccounts();
			loginPanel.passwordInput.editText.postDelayed(new PasswordFocusThread(this), 360L);
		}
	}

	/**
	 * Requests made during an animation are dropped, not queued. The new page's parent becomes the
	 * page it replaces, which builds the chain that navigateBack walks.
	 */
	private void showView(FloatingView newView) {
		if (animating) {
			return;
		}

		showTopLine();
		FloatingView oldView = currentView;
		switchView((oldView == null) ? null : oldView.getRootView(), (newView == null) ? null : newView.getRootView(), false);
		if (newView != null) {
			newView.setParent(oldView);
		}

		currentView = newView;
	}

	/**
	 * Uses tighter limits than the other requests: 5 s connect, 10 s socket and no retries. The
	 * URL is passed in as a full address.
	 */
	void requestAutoLoginData(String http_url, UserSession session, boolean async) {
		if (async) {
			hideTopLine();
			showLoginToast(session.username);
		} else {
			showLoading("登录中...");
		}

		HttpUtils client = new HttpUtils();
		client.configSoTimeout(10000);
		client.configTimeout(5000);
		client.configRequestRetryCount(0);
		client.send(HttpMethod.GET, http_url, new BgpAutoLoginCallback(this, async, session, http_url));
	}

	/**
	 * Moves the register view to step 2 for the given phone. clearInput false keeps a code the
	 * user has already typed. It is switched to only if it is not already current, so it never
	 * becomes its own parent.
	 */
	void showSmsCodeView(String phone, boolean clearInput) {
		if (registerView == null) {
			registerView = new RegisterView(activityContext, registerViewCallback);
			registerView.backButton.setOnClickListener(actionClickListener);
			registerView.backButton.setTag(Integer.valueOf(6));
		}

		registerView.setVerifyCode(phone);
		registerView.setStep(2);
		registerView.setMessage("已向您手机发送短信验证码，请查收");

		if (clearInput) {
			registerView.smsPanel.editText.setText("");
		}

		if (currentView != registerView) {
			showView(registerView);
		}
	}

	/**
	 * Spaces are removed, then the value must be 17 digits plus a digit or x/X. Digits 7–14 are
	 * read as year, month and day, and the check rejects only a year below 1900, a month above 12
	 * or a day above 31. Example: "000000199013011234" gives month 13 and returns false, while
	 * month "00" would still pass.
	 */
	public static boolean isValidIdCard(Context mContext, String value) {
		value = value.replace(" ", "");

		Pattern p = Pattern.compile("(\\d{17}[0-9xX])");
		Matcher m = p.matcher(value);

		if (m.matches()) {
			System.out.println("您的出生年月日是：");
			p = Pattern.compile("\\d{6}(\\d{4})(\\d{2})(\\d{2}).*");

			m = p.matcher(value);
			if (m.find()) {
				String year = m.group(1);
				String month = m.group(2);
				String day = m.group(3);

				if (Integer.parseInt(year) < 1900 || Integer.parseInt(month) > 12 || Integer.parseInt(day) > 31) {
					return false;
				}
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Compares by identity against the attached children. pageContainer must not be null.
	 */
	private boolean hasChild(View newView) {
		for (int i = 0; i < pageContainer.getChildCount(); i++) {
			if (newView == pageContainer.getChildAt(i)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Case-insensitive check for "<html" or "html>". The callbacks use it to detect an error page
	 * returned where JSON was expected.
	 */
	public static boolean isHtml(String result) {
		if (!TextUtils.isEmpty(result)) {
			String lowercaseStr = result.toLowerCase();
			return lowercaseStr.contains("<html") || lowercaseStr.contains("html>");
		}
		return false;
	}

	/**
	 * Types 1 and 3 accept any characters as long as there are at least 3. Every other type must
	 * be 3–20 ASCII letters or digits, because Pattern.matches must match the whole string.
	 * Example: "ab_c" fails there because of the underscore.
	 */
	boolean isValidUsername(String username, int type) {
		if (type == 1 || type == 3) {
			if (TextUtils.isEmpty(username)) {
				return false;
			}
			if (username.length() < 3) {
				return false;
			}
			return true;
		} else {
			if (Pattern.matches("^[0-9a-zA-Z]{3,20}", username)) {
				return true;
			}
			return false;
		}
	}

	/**
	 * These nine keys are what successCallback and loginListener receive on success.
	 */
	public static Bundle toBundle(UserSession session) {
		Bundle bundle = new Bundle();
		bundle.putString("access_token", session.accessToken);
		bundle.putString("expires_in", session.expiresIn);
		bundle.putString("suid", session.suid);
		bundle.putString("username", session.username);
		bundle.putString("timestamp", session.timestamp);
		bundle.putString("signStr", session.signStr);
		bundle.putString("targetServerId", session.targetServerId);
		bundle.putString("comeFrom", session.comeFrom);
		bundle.putString("verifyToken", session.verifyToken);
		return bundle;
	}

	/**
	 * The guest slot takes priority over the account slot. doLogin fills one slot and clears the
	 * other, so normally only one is set.
	 */
	private UserSession getLastSession(Context mContext) {
		UserSession loginUser = userManager.getSession(UserManager.guestSlot);
		if (loginUser == null) {
			loginUser = userManager.getSession(UserManager.accountSlot);
		}
		return loginUser;
	}

	/**
	 * The reply is handled by ActivityDataCallback, which receives the login type and the session.
	 */
	private void reportLogin(int loginType, UserSession session) {
		String reportPath = SdkConstants.getActivityPath;
		String http_url = SdkConstants.apiBaseUrl + reportPath;

		RequestParams params = new RequestParams();
		params.addBodyParameter("client_id", DeviceInfo.getInstance(activityContext).clientId);
		params.addBodyParameter("suid", session.suid);
		params.addBodyParameter("user_name", session.username);

		new HttpRequest().send(activityContext, reportPath, HttpMethod.POST, params,
				new ActivityDataCallback(this, loginType, session));
	}

	/**
	 * Stored asynchronously with apply. getBoundSuid reads the same file and key.
	 */
	private void saveBoundSuid(Context mContext, String uid) {
		if (mContext == null)
			return;
		mContext.getSharedPreferences(SdkConstants.uidPrefsFile, Context.MODE_PRIVATE).edit()
				.putString(SdkConstants.uidKey, uid)
				.apply();
	}

	/**
	 * A password that fails to encrypt is sent as given. The original params object, including
	 * phone and code, becomes the callback tag.
	 */
	void doPhoneRegister(LoginParams params) {
		boolean encrypt = AppConfig.encryptPassword;
		String password = params.password;

		if (encrypt) {
			String encryptPwd = PasswordCipher.encrypt(password, PasswordCipher.KEY_PRIMARY);
			if (!TextUtils.isEmpty(encryptPwd)) {
				password = encryptPwd;
			}
		}
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("phone", params.phone);
		requestParams.addBodyParameter("code", params.code);
		requestParams.addBodyParameter("name", params.username);
		requestParams.addBodyParameter("pwd", ErrorUtils.encodeValue(password));
		requestParams.addBodyParameter("encrypted", encrypt ? "1" : "0");
		requestParams.addBodyParameter("response_type", "token");
		requestParams.addBodyParameter("display", "mobile");
		requestParams.addBodyParameter("did", deviceInfo.deviceId);
		new HttpRequest().send(activityContext, "oauth2/phone_reg", HttpMethod.POST, requestParams,
				new LoginCallback(params));
	}

	/**
	 * The 100 ms delay lets the page finish attaching before FocusThread runs. Nothing happens
	 * once the container has been dropped.
	 */
	void requestFocusLater(FloatingView view) {
		if (view != null) {
			if (pageContainer == null) {
				return;
			}
			pageContainer.postDelayed(new FocusThread(this, view), 100L);
		}
	}

	/**
	 * The back and close buttons are configured only when the page is first built, so later calls
	 * reuse that first setup. With needClose true, only the close button shows. Otherwise the back
	 * button shows, and the close button is hidden when the session's close flag is "0".
	 */
	void showRealNameView(Boolean needClose) {
		if (realNameView == null) {
			realNameView = new RealNameView(activityContext);
			realNameView.backButton.setOnClickListener(actionClickListener);
			if (!needClose) {
				realNameView.backButton.setVisibility(View.VISIBLE);
				if (currentUser.close.length() > 0 && currentUser.close.equals("0")) {
					realNameView.closeButton.setVisibility(View.GONE);
				} else {
					realNameView.closeButton.setVisibility(View.VISIBLE);
				}
			} else {
				realNameView.backButton.setVisibility(View.GONE);
				realNameView.closeButton.setVisibility(View.VISIBLE);
			}

			realNameView.setCallback(realNameCallback);
		}
		panelShown = true;
		showView(realNameView);
	}

	/**
	 * Empty or null messages are skipped.
	 */
	void showMessage(String msg, int displayTime) {
		if (!TextUtils.isEmpty(msg)) {
			ToastUtils.show(activityContext, msg, displayTime);
		}
	}

	/**
	 * A switch (fastLogin) always opens the panel. Otherwise a saved session with an autoStr logs
	 * in in the background and sets loginState 0, leaving the dialog hidden.
	 */
	private void startLogin(boolean fastLogin) {
		UserSession session = getLastSession(activityContext);
		if (!fastLogin && session != null && !TextUtils.isEmpty(session.autoStr)) {
			autoLogin(session, true);
			loginState = 0;
			return;
		}

		showLogin();
		loginState = 1;
	}

	/**
	 * Order matters: the HTTP cache is disabled for GET and POST, then the account store, device
	 * info and user manager are set up before the dialog and layout that use them. Each call
	 * replaces dialog, so callers close the earlier one first.
	 */
	void initContext(Context mContext) {
		this.activityContext = mContext;
		this.appContext = this.activityContext.getApplicationContext();
		UiUtils.init(mContext);
		HttpCache.setDefaultExpiryTime(1L);
		HttpUtils.sHttpCache.setEnabled(HttpMethod.GET, false);
		HttpUtils.sHttpCache.setEnabled(HttpMethod.POST, false);
		AccountDao.init(mContext);
		deviceInfo = DeviceInfo.getInstance(mContext);
		userManager = new UserManager(mContext);
		createDialog(mContext);
		buildLayout(mContext);
		dialog.setContentView(contentLayout);
		contentLayout.setOnClickListener(new HideKeyboardClickListener(this));
	}

	/**
	 * For type 4001, if the register view is still counting down or sending for the same phone
	 * (case-insensitive), it is shown again without a new request. A different phone discards the
	 * view so a new one is built. Types 4001 and 4003 send action "reg", 4002 and 4004 send an
	 * empty action, and other types send none.
	 */
	void requestSmsCode(String phone, int type) {
		if (type == 4001 && registerView != null
				&& (registerView.smsPanel.getState() == VerifyCodeView.STATE_COUNTDOWN
						|| registerView.smsPanel.getState() == VerifyCodeView.STATE_SENDING)) {
			if (phone != null && phone.equalsIgnoreCase(registerView.getVerifyCode())) {
				showSmsCodeView(phone, false);
				return;
			}

			registerView = null;
		}

		showLoading("验证中...");
		String action = null;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("phone", phone);

		switch (type) {
		case 4001:
			action = "reg";
			params.addQueryStringParameter("action", action);
			break;
		case 4002:
			action = "";
			params.addQueryStringParameter("action", action);
			break;

		case 4003:
			action = "reg";
			params.addQueryStringParameter("action", action);
			break;

		case 4004:
			action = "";
			params.addQueryStringParameter("action", action);
			break;
		}

		new HttpRequest().send(activityContext, "oauth2/phone_code", HttpMethod.GET, params,
				new SmsCodeCallback(this, type, phone));
	}

	/**
	 * No page currently blocks back navigation.
	 */
	private boolean interceptBack(FloatingView page) {
		return false;
	}

	/**
	 * The keyboard is hidden first. During an animation the press counts as handled. Example:
	 * going back from registerPanel slides to loginPanel and makes it current. Going back from
	 * loginPanel, which has no parent, leaves it visible, sets currentView to null and returns
	 * false.
	 */
	private boolean navigateBack(boolean doAnim) {
		hideKeyboard();
		if (animating) {
			return true;
		}

		FloatingView newView = currentView == null ? null : currentView.getParent();
		FloatingView oldView = currentView;
		if (interceptBack(newView)) {
			return true;
		}
		transition(oldView == null ? null : oldView.getRootView(), newView == null ? null : newView.getRootView(), true, doAnim);
		currentView = newView;
		onViewChanged(currentView);
		return newView != null;
	}

	/**
	 * The back key can cancel the dialog but an outside touch cannot. Window animations are off,
	 * so only the page slides animate.
	 */
	private void createDialog(Context mContext) {
		dialog = DialogFactory.createDialog(mContext, new BackPressListener(this));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new DialogDismissListener(this));
		dialog.getWindow().setWindowAnimations(0);
	}

	/**
	 * accountSlot is cleared when it holds the removed account (suid compared case-insensitively), so
	 * the next start does not auto-login with it.
	 */
	private void removeSession(UserSession remove) {
		// A null session is ignored.
		if (remove == null) {
			return;
		}
		if (userManager != null) {
			UserSession access = userManager.getSession(UserManager.accountSlot);
			if (access != null && remove.suid != null && remove.suid.equalsIgnoreCase(access.suid)) {
				userManager.saveSession(null, UserManager.accountSlot);
			}
			userManager.removeSessionById(remove);
		}
	}

	private void onViewChanged(FloatingView newView) {
	}

	/**
	 * The order is fixed: closeDialog stops tasks and dismisses the old window, and resetViews
	 * nulls loginListener, so the new callback must be assigned after it and before initContext
	 * builds the fresh dialog.
	 */
	private void doStartLogin(Activity outContext, SdkListener callback) {
		closeDialog();
		resetViews();
		loginListener = callback;
		initContext(outContext);
		startLogin(isSwitchAccount);
	}

	/**
	 * Hierarchy: contentLayout fills the window, an outer frame holds the centered rootLayout, and
	 * rootLayout holds the top line, pageContainer and loadingLayout. In portrait the panel width
	 * is capped to the screen width minus 20 dp. For example, with a 720 px screen and dp(20) = 40
	 * px, it is at most 680 px.
	 */
	private void buildLayout(Context mContext) {
		contentLayout = new LoginFrameLayout(this, mContext);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		contentLayout.setBackgroundColor(Color.TRANSPARENT);
		contentLayout.setLayoutParams(params);

		rootLayout = new FrameLayout(mContext);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;

		if (UiUtils.screenWidth > UiUtils.screenHeight) {
			params.width = UiUtils.dp(LoginTitleBar.landscapeWidth);
			params.height = UiUtils.dp(LoginTitleBar.landscapeHeight);
		} else {
			params.width = UiUtils.dp(LoginTitleBar.portraitWidth);
			params.height = UiUtils.dp(LoginTitleBar.portraitHeight);
			if (params.width > UiUtils.screenWidth - UiUtils.dp(20.0F)) {
				params.width = (UiUtils.screenWidth - UiUtils.dp(20.0F));
			}
		}

		rootLayout.setLayoutParams(params);
		// Runs after rootLayout exists, so the top line becomes rootLayout's first child and pages
		// are drawn over it.
		showTopLine();

		loadingLayout = new FrameLayout(mContext);
		loadingLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		pageContainer = new FrameLayout(mContext);
		pageContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		rootLayout.addView(pageContainer);
		rootLayout.addView(loadingLayout);

		FrameLayout layout = new FrameLayout(mContext);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;

		//判断横竖屏，设置最外框
		if (UiUtils.screenWidth > UiUtils.screenHeight) {
			params.width = UiUtils.screenWidth;
			params.height = UiUtils.screenHeight;
		} else {
			params.width = UiUtils.screenHeight;
			params.height = UiUtils.screenWidth;
		}

		layout.setLayoutParams(params);
		layout.addView(rootLayout);

		contentLayout.addView(layout);

		loadingView = new LoadingView(activityContext);
		loadingLayout.addView(loadingView.getRootView());
		// The overlay starts hidden. The container is emptied so the first showView starts with no
		// stale pages.
		pageContainer.removeAllViews();
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Clears toastSuppressed after building the toast so that resumeToast may show it again.
	 */
	private void showLoginToast(String username) {
		makeLoginToast(username);
		UiUtils.init(activityContext);
		toastSuppressed = false;
	}

	/**
	 * Silent mode shows nothing. On narrow screens, names longer than 10 characters are cut to 10
	 * plus "...", so a 12-character name shows as 13 characters. Only the name part is colored.
	 * The toast uses the application context.
	 */
	private void makeLoginToast(String username) {
		if (AppConfig.silentLogin) {
			return;
		}

		if (TextUtils.isEmpty(username)) {
			username = "请稍候";
		}

		if (!UiUtils.isWideScreen() && username.length() > 10) {
			username = username.substring(0, 10) + "...";
		}

		String msg = username + "，正在登录";

		SpannableString ss = new SpannableString(msg);
		ss.setSpan(new ForegroundColorSpan(-34816), 0, username.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		if (centeredToast != null) {
			centeredToast.cancel();
		}

		UiUtils.init(activityContext);
		centeredToast = new CenteredToast(this.appContext, ss);
		centeredToast.show();
	}

	/**
	 * Each part is checked separately, so the method works before buildLayout and after
	 * resetViews.
	 */
	final void showLoading(String msg) {
		if (loadingView != null) {
			loadingView.show(msg);
		}

		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs a logged-in currentUser for the token. The caller shows the loading overlay, because
	 * RealNameCallback only hides it.
	 */
	final void submitRealName(String cardName, String cardId) {
		String subPath = SdkConstants.realNamePath;
		RequestParams params = new RequestParams();
		params.addBodyParameter("IDcardNo", cardId);
		params.addBodyParameter("realName", cardName);
		params.addBodyParameter("oauth_token", currentUser.accessToken);
		deviceInfo.fillRequestParams(params);
		HttpUtils client = new HttpUtils();
		client.configTimeout(30000);
		client.configSoTimeout(30000);
		client.configDefaultHttpCacheExpiry(100L);

		String http_url = SdkConstants.apiBaseUrl + subPath;
		client.send(HttpMethod.POST, http_url, params, new RealNameCallback());
	}

	/**
	 * Checks only length, 6–20 characters inclusive.
	 */
	final boolean isValidPassword(String password) {
		return (password.length() >= 6) && (password.length() <= 20);
	}

	/**
	 * Exactly 11 digits starting with 1.
	 */
	final boolean isValidPhone(String phone) {
		Pattern pattern = Pattern.compile("^1\\d{10}$");
		Matcher matcher = pattern.matcher(phone);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}

	/**
	 * Checks only that the code is 6 characters long, not that they are digits.
	 */
	final boolean isValidSmsCode(String smsCode) {
		return (smsCode.length() == 6);
	}

	final void showTip(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			ToastUtils.show(activityContext, msg);
		}
	}

	/**
	 * Clears the account slot when it holds this username (case-insensitive), then removes the
	 * stored record. LoginCallback uses it on code 3015.
	 */
	private void removeUser(String userName) {
		if (userName == null || userName.trim().length() == 0) {
			return;
		}

		if (userManager != null) {
			UserSession access = userManager.getSession(UserManager.accountSlot);
			if (access != null && userName.equalsIgnoreCase(access.username)) {
				userManager.saveSession(null, UserManager.accountSlot);
			}
			userManager.removeSessionByUsername(userName);
		}
	}

	/**
	 * The span starts at index 5 ("欢迎回来， " has 6 characters), so the trailing space and the
	 * possibly shortened name are colored. The toast stays up for 3000 and replaces any login
	 * toast still showing.
	 */
	private void showWelcomeToast(String username) {
		if (AppConfig.silentLogin) {
			return;
		}

		if (!toastEnabled) {
			return;
		}

		String msg = "欢迎回来， ";

		//如果用户名字大于十个字符则截取十个
		if (!UiUtils.isWideScreen() && username.length() > 10) {
			username = username.substring(0, 10) + "...";
		}

		msg = msg + username;
		SpannableString ss = new SpannableString(msg);

		ss.setSpan(new ForegroundColorSpan(-34816), "欢迎回来， ".length() - 1, msg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		if (centeredToast != null) {
			centeredToast.cancel();
		}

		UiUtils.init(activityContext);

		centeredToast = new CenteredToast(appContext, ss, 3000);

		centeredToast.show();
	}

	/**
	 * Does nothing after closeDialog until initContext creates a new dialog.
	 */
	final void showDialog() {
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * True when no threshold is set, when the level is a multiple of 5, when it is at least 5
	 * above the threshold, or when it is above 380. Example with threshold 12: level 15 passes
	 * (multiple of 5), 16 fails (only 4 above), and 17 passes (5 above).
	 */
	public Boolean shouldReportLevel(int min) {
		return (levelThreshold == 0) || (levelThreshold > 0 && min % 5 == 0) || (min - levelThreshold >= 5 && levelThreshold > 0) || (min > 380);
	}

	/**
	 * 获取绑定用户的suid
	 * @return suid
	 */
	public String getBoundSuid(Context mContext) {
		if (mContext == null)
			return "";
		// Returns an empty string when nothing has been saved.
		return mContext.getSharedPreferences(SdkConstants.uidPrefsFile, Context.MODE_PRIVATE).getString(SdkConstants.uidKey, "");
	}

	/**
	 * successCallback is notified first, for types 4 and 6, then loginListener. The receivers and
	 * online status are set up only when loginListener exists. The welcome name and afterLogin
	 * both read currentUser, so doLogin must have run first.
	 */
	public void onLoginSuccess(int type, UserSession session) {
		Bundle bundle = toBundle(session);
		notifySuccessCallback(type, bundle);

		if (loginListener != null) {
			loginListener.onSuccess(bundle);
			if (!receiversRegistered) {
				receiversRegistered = true;
				registerAntiAddictionReceiver();
				registerPayReceiver();
			}

			OnlineStatusReporter.setStatus(activityContext, 1);
			showWelcomeToast(currentUser.username);
		}

		afterLogin();
	}

	public void login(Activity outContext, SdkListener callback) {
		if (outContext == null) {
			Log.e("sdk", "登录异常: login, context = null!");
			return;
		}

		// Example: calls at 0 ms, 1000 ms and 1600 ms. The second is dropped, and the third is
		// accepted because it is measured from the last accepted call.
		if (System.currentTimeMillis() - lastLoginTime < 1500L) {
			Log.i("sdk", "请不要频繁调用登录接口");
			return;
		}

		lastLoginTime = System.currentTimeMillis();

		// The toast only warns, and the login continues while offline.
		if (!ErrorUtils.isNetworkAvailable(outContext)) {
			Toast.makeText(outContext, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
		}

		// Allows auto-login with the saved session.
		isSwitchAccount = false;
		doStartLogin(outContext, callback);
	}

	public void onCreateRole(Bundle newRole) {
		// Reported only while the activity is open and no role has been recorded.
		if (isOpen == 1) {
			if (roleId == null) {
				reportCreateRole(newRole);
			}
		}
	}

	public void logout(SdkListener listener) {
		// Only a logged-in user can log out. Both saved slots are cleared and the session record
		// is removed, so the next start shows the panel. The listener receives a null bundle.
		if (!isLoggedIn())
			return;
		if (userManager != null) {
			userManager.saveSession(null, UserManager.guestSlot);
			userManager.saveSession(null, UserManager.accountSlot);
			userManager.removeSessionById(currentUser);
		}
		FloatBall.getInstance().release();
		currentUser = null;
		if (listener != null) {
			listener.onSuccess(null);
		}
	}

	/**
	 * A bindPhone of "0" normally forces binding. The user is let through to the real-name check
	 * instead when already in the local account list, when reg is "1", or once when
	 * skipBindPhoneOnce is set. openBindPhone runs before loginState is set to 1, so it still sees
	 * state 0 and shows the hidden dialog.
	 */
	public void checkBindPhone(UserSession session) {
		if (currentUser.bindPhone.length() > 0 && currentUser.bindPhone.equals("0")) {
			if (UserManager.containsUser(activityContext, currentUser.username)
					|| (currentUser.reg != null && currentUser.reg.equals("1")) || skipBindPhoneOnce) {
				checkRealName();
				if (skipBindPhoneOnce) {
					skipBindPhoneOnce = false;
					return;
				}
			} else {
				popupActive = true;
				forceBindPhone = true;
				openBindPhone();
				loginState = 1;
			}
		} else {
			checkRealName();
		}
	}

	public void showRealName(Boolean fastLogin) {
		// State 0 means a background auto-login left the dialog hidden, so it is shown here. State
		// 1 means it is already visible. Any other state does nothing.
		switch (loginState) {
		case 0:
			showDialog();
			showTopLine();
			UiUtils.init(activityContext);
			break;
		case 1:
			break;
		default:
			return;
		}
		showRealNameView(fastLogin);
	}

	/**
	 * Ignored while another popup is active. Codes "1" to "4" open the dialog type with the same
	 * number.
	 */
	public void handleAntiAddiction(String actionCode, String hash) {
		if (!popupActive) {
			popupActive = true;
			int type = 1;
			if (actionCode.equals("1")) {
				type = 1;
				showAntiAddiction(type, hash);
			} else if (actionCode.equals("2")) {
				type = 2;
				showAntiAddiction(type, hash);
			} else if (actionCode.equals("3")) {
				type = 3;
				showAntiAddiction(type, hash);
			} else if (actionCode.equals("4")) {
				type = 4;
				showAntiAddiction(type, hash);
			}
		}
	}

	/**
	 * 忘记密码
	 */
	public void resetPassword(String password, String phone, String code) {
		String resetPwdPath = SdkConstants.resetPasswordPath;

		RequestParams paramsMap = new RequestParams();
		String encryptPwd = null;
		boolean encrypt = AppConfig.encryptPassword;
		if (encrypt) {
			encryptPwd = PasswordCipher.encrypt(password, PasswordCipher.KEY_PRIMARY);
			LogUtils.log("forgetPassWord", "useEncrypt");
			if (TextUtils.isEmpty(encryptPwd)) {
				encrypt = false;
			}
		}
		paramsMap.addBodyParameter("phone", phone);
		paramsMap.addBodyParameter("code", code);
		if (encrypt) {
			paramsMap.addBodyParameter("password", ErrorUtils.encodeValue(encryptPwd));
			paramsMap.addBodyParameter("encrypted", "1");
		} else {
			paramsMap.addBodyParameter("password", ErrorUtils.encodeValue(password));
			paramsMap.addBodyParameter("encrypted", "0");
		}

		paramsMap.addQueryStringParameter("redirect_uri", SdkConstants.redirectUri);

		deviceInfo.fillRequestParams(paramsMap);

		HttpUtils client = new HttpUtils();
		client.configTimeout(30000);
		client.configSoTimeout(30000);
		client.configDefaultHttpCacheExpiry(100L);

		String http_url = SdkConstants.apiBaseUrl + resetPwdPath;

		showLoading("加载中...");

		client.send(HttpMethod.POST, http_url, paramsMap, new ResetPasswordCallback());
	}

	/**
	 * Forwards only when msg is empty and the result parses into a session. loginListener is not
	 * notified.
	 */
	public void notifyLoginResult(String msg, JSONObject result) {
		if (successCallback != null) {
			if (TextUtils.isEmpty(msg)) {
				UserSession session = UserSession.fromJson(result);
				if (session != null) {
					Bundle bundle = toBundle(session);
					successCallback.onSuccess(bundle);
				}
			}
		}
	}

	/**
	 * Keeps the raw reply, then reads data.is_open (also copied into currentUser.state) and the
	 * role_id, phone and red fields of user_data. Fields that are missing keep their earlier
	 * values, which doLogin clears with resetActivityData before reporting. A JSON error stops the
	 * remaining reads.
	 */
	public void setActivityData(JSONObject hash) {
		if (hash == null) {
			return;
		}
		loginData = hash;
		JSONObject data = null;
		try {
			if (hash.has("data")) {
				data = hash.getJSONObject("data");
			}
			if (data != null && data.has("is_open")) {
				LoginManager.isOpen = data.getInt("is_open");
				currentUser.state = isOpen;
			}

			if (data != null && data.has("user_data")) {
				userData = data.getJSONObject("user_data");
			}
			if (userData != null && userData.has("role_id")) {
				roleId = userData.getString("role_id");
			}

			if (userData != null && userData.has("phone")) {
				phone = userData.getString("phone");
			}

			if (userData != null && userData.has("red")) {
				redAmount = userData.getString("red");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A guest ID already bound to an account blocks guest login, and in fast mode the panel opens
	 * instead. The temp-account manager is reused across calls, and guestLoginRunning is set
	 * before its login starts.
	 */
	public void guestLogin(boolean fastLogin) {
		if (guestLoginRunning) {
			return;
		}

		if (fastLogin) {
			hideTopLine();
		} else {
			showTopLine();
		}

		SydidStore db = new SydidStore(activityContext);
		String bound = db.loadSydid();
		if (!TextUtils.isEmpty(bound)) {
			ToastUtils.show(activityContext, "您的游客帐号已被绑定到云途帐号\n" + bound + "，请使用该帐号登录。");
			if (fastLogin) {
				showLogin();
			}
			return;
		}

		if (tempAccountManager == null) {
			tempAccountManager = new TempAccountManager(activityContext, new TempAccountCallback(this, fastLogin));
		}

		showDialog();
		showLoading("游客登录...");
		guestLoginRunning = true;
		tempAccountManager.autoLogin();
	}

	public boolean doLogin(int loginType, JSONObject result, boolean fastLogin) {
		LogUtils.log("LoginManager", "do login");
		// Results that arrive after a cancel are treated as handled.
		if (loginCanceled) {
			LogUtils.log("LoginManager", "do login has cancel");
			return true;
		}
		UserSession session = UserSession.fromJson(result);
		if (session == null) {
			ToastUtils.show(activityContext, "登录失败，请重新登录！");
			return false;
		}

		userListLoaded = false;
		// Type 2 goes into the guest slot and every other type into the account slot, with the
		// other slot cleared. This is why getLastSession finds at most one.
		if (loginType == 2) {
			userManager.saveSession(null, UserManager.accountSlot);
			userManager.saveSession(session, UserManager.guestSlot);
		} else {
			userManager.saveSession(null, UserManager.guestSlot);
			userManager.saveSession(session, UserManager.accountSlot);
		}
		userManager.storeSessionRecord(session);
		// Drops the phone pages so the next phone login starts from new views.
		if (loginType == 6) {
			phoneInputView = null;
			registerView = null;
		}
		currentUser = session;
		saveBoundSuid(activityContext, session.suid);

		Log.i("LoginManager", "2341----");

		// Activity data is cleared before reportLogin so that setActivityData fills it only from
		// this login's reply.
		resetActivityData();
		reportLogin(loginType, session);
		return true;
	}

	/**
	 * Never returns null. Without a login, a new empty session is returned, and changes to it are
	 * not kept.
	 */
	public UserSession getCurrentUser() {
		if (currentUser == null) {
			return new UserSession();
		} else {
			return currentUser;
		}
	}

	public void switchAccount(Activity outContext, SdkListener callback) {
		if (outContext == null) {
			Log.e("sdk", "登录异常: switch, context = null!");
			return;
		}

		if (System.currentTimeMillis() - lastSwitchTime < 1500L) {
			Log.i("sdk", "请不要频繁调用切换帐号接口");
			return;
		}

		lastSwitchTime = System.currentTimeMillis();

		if (!ErrorUtils.isNetworkAvailable(outContext)) {
			Toast.makeText(outContext, "网络无连接，请检查网络！", Toast.LENGTH_SHORT).show();
		}
		// Forces the panel instead of auto-login. popupActive blocks anti-addiction and pay popups
		// while the user picks an account.
		isSwitchAccount = true;
		popupActive = true;
		doStartLogin(outContext, callback);
	}

	/**
	 * The report is sent only when the bundle has roleId, roleName and serverId.
	 * CreateRoleCallback receives the new role id.
	 */
	public void reportCreateRole(Bundle bundle) {
		if (bundle != null) {
			String newRoleId = null;
			if (bundle.keySet().contains("roleId")) {
				newRoleId = (String) bundle.get("roleId");
			}
			String roleName = null;
			if (bundle.keySet().contains("roleName")) {
				roleName = (String) bundle.get("roleName");
			}
			String gameServerId = null;
			if (bundle.keySet().contains("serverId")) {
				gameServerId = (String) bundle.get("serverId");
			}
			if (newRoleId != null && roleName != null) {
				if (gameServerId == null) {
					return;
				}

				// 开始发送角色创建
				String path = SdkConstants.joinActivityPath;
				String http_url = SdkConstants.apiBaseUrl + path;

				RequestParams params = new RequestParams();
				params.addBodyParameter("client_id", DeviceInfo.getInstance(activityContext).clientId);
				params.addBodyParameter("suid", getInstance().currentUser.suid);
				params.addBodyParameter("user_name", getInstance().currentUser.username);
				params.addBodyParameter("role_id", newRoleId);
				params.addBodyParameter("role_name", roleName);
				params.addBodyParameter("game_server_id", gameServerId);

				new HttpRequest().send(activityContext, path, HttpMethod.POST, params,
						new CreateRoleCallback(this, newRoleId));
			}
		}
	}

	public void setSuccessCallback(SdkListener listener) {
		successCallback = listener;
	}

	public void setRoleId(String newRoleId) {
		if (isOpen == 1) {
			if (roleId == null) {
				roleId = newRoleId;
			}
		}
	}

	/**
	 * The token comes from currentUser. On success BindPhoneCallback copies the number from
	 * bindPhoneView, so that page must still exist.
	 */
	public void bindPhone(String phone, String code) {
		String bindPhonePath = SdkConstants.bindPhonePath;

		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("code", code);
		params.addBodyParameter("oauth_token", currentUser.accessToken);
		params.addQueryStringParameter("redirect_uri", SdkConstants.redirectUri);

		deviceInfo.fillRequestParams(params);
		HttpUtils client = new HttpUtils();
		client.configTimeout(30000);
		client.configSoTimeout(30000);
		client.configDefaultHttpCacheExpiry(100L);

		String http_url = SdkConstants.apiBaseUrl + bindPhonePath;

		showLoading("加载中...");

		client.send(HttpMethod.POST, http_url, params, new BindPhoneCallback());
	}

	/**
	 * The repeated password uses KEY_SECONDARY and the other two use KEY_PRIMARY. If any of the
	 * three fails to encrypt, all three are sent plain with "encrypted" set to "0".
	 */
	public void changePassword(String oldPassword, String newPassword, String rePassword) {
		String changePwdPath = SdkConstants.changePasswordPath;
		RequestParams paramMap = new RequestParams();
		String encryptOldPwd = null;
		String encryptNewPwd = null;
		String encryptRePwd = null;
		boolean encrypt = AppConfig.encryptPassword;
		if (encrypt) {
			encryptOldPwd = PasswordCipher.encrypt(oldPassword, PasswordCipher.KEY_PRIMARY);
			LogUtils.log("changePwd", "useEncrypt, old password");
			encryptNewPwd = PasswordCipher.encrypt(newPassword, PasswordCipher.KEY_PRIMARY);
			LogUtils.log("changePwd", "useEncrypt, new password");
			encryptRePwd = PasswordCipher.encrypt(rePassword, PasswordCipher.KEY_SECONDARY);
			LogUtils.log("changePwd", "useEncrypt, repeated password");
			if (TextUtils.isEmpty(encryptOldPwd) || TextUtils.isEmpty(encryptNewPwd) || TextUtils.isEmpty(encryptRePwd)) {
				encrypt = false;
			}
		}
		if (encrypt) {
			paramMap.addBodyParameter("encrypted", "1");
			paramMap.addBodyParameter("old_password", ErrorUtils.encodeValue(encryptOldPwd));
			paramMap.addBodyParameter("password", ErrorUtils.encodeValue(encryptNewPwd));
			paramMap.addBodyParameter("password2", ErrorUtils.encodeValue(encryptRePwd));
		} else {
			paramMap.addBodyParameter("encrypted", "0");
			paramMap.addBodyParameter("old_password", ErrorUtils.encodeValue(oldPassword));
			paramMap.addBodyParameter("password", ErrorUtils.encodeValue(newPassword));
			paramMap.addBodyParameter("password2", ErrorUtils.encodeValue(rePassword));
		}
		paramMap.addBodyParameter("oauth_token", currentUser.accessToken);
		paramMap.addQueryStringParameter("redirect_uri", SdkConstants.redirectUri);

		deviceInfo.fillRequestParams(paramMap);

		HttpUtils client = new HttpUtils();
		client.configTimeout(30000);
		client.configSoTimeout(30000);
		client.configDefaultHttpCacheExpiry(100L);

		String http_url = SdkConstants.apiBaseUrl + changePwdPath;

		showLoading("加载中...");

		client.send(HttpMethod.POST, http_url, paramMap, new ChangePwdCallback());
	}

	/**
	 * The login task is cleared first. The dialog reference is then dropped, so showDialog does
	 * nothing until initContext builds a new one.
	 */
	public void closeDialog() {
		clearTask();

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;

		panelShown = false;
	}

	/**
	 * Without a session only a toast is shown. A null callback keeps the previous listener.
	 */
	public void setLogoutListener(Activity outContext, SdkListener callback) {
		if (currentUser != null) {
			if (callback != null) {
				logoutListener = callback;
			}
		} else {
			Toast.makeText(outContext, "请先登录！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * With isOpen 1 and no roleId in the bundle, a tip is shown. A roleId that differs from the
	 * stored one is ignored silently. An empty or non-numeric level shows a tip. A numeric level
	 * is reported.
	 */
	public void onRoleLevelUp(Bundle bundle) {
		if (bundle == null || currentUser == null) {
			return;
		}
		if (isOpen == 0) {
			return;
		}

		String levelRoleId = null;
		String level = null;
		String tip;

		if (bundle.keySet().contains("roleId")) {
			levelRoleId = (String) bundle.get("roleId");
		}

		if (isOpen == 1 && (levelRoleId == null || levelRoleId.length() == 0)) {
			tip = "角色升级的roleId为空";
		} else {
			if (isOpen != 1 || roleId == null || !roleId.equals(levelRoleId)) {
				return;
			}
			if (bundle.keySet().contains("level")) {
				level = (String) bundle.get("level");
			}

			if (TextUtils.isEmpty(level)) {
				tip = "角色等级为空";
			} else {
				if (isNumeric(level)) {
					reportRoleLevel(levelRoleId, level);
					return;
				}
				tip = "角色等级不是数字";
			}
		}
		showTip(tip);
	}

	public void saveUser(UserSession session) {
	}

	/**
	 * Sent with the legacy base URL as a backup address. The overlay is shown before encryption,
	 * and PasswordCipher fallback works as in changePassword.
	 */
	public void verifyPassword(String password, String code) {
		String path = SdkConstants.changePwdByPhonePath;
		String httpUrl = SdkConstants.apiBaseUrl + path;
		String backUrl = SdkConstants.apiBaseUrlLegacy + path;

		showLoading("验证中...");

		RequestParams params = new RequestParams();
		String encryptPwd = null;
		boolean encrypt = AppConfig.encryptPassword;
		if (encrypt) {
			encryptPwd = PasswordCipher.encrypt(password, PasswordCipher.KEY_PRIMARY);
			if (TextUtils.isEmpty(encryptPwd)) {
				encrypt = false;
			}
		}
		if (encrypt) {// 密码加密
			params.addBodyParameter("encrypted", "1");
			params.addBodyParameter("password", ErrorUtils.encodeValue(encryptPwd));
		} else {
			params.addBodyParameter("encrypted", "0");
			params.addBodyParameter("password", ErrorUtils.encodeValue(password));
		}
		params.addBodyParameter("oauth_token", currentUser.accessToken);
		params.addBodyParameter("code", code);
		DeviceInfo.getInstance(activityContext).fillRequestParams(params);

		new HttpRequest().sendWithBackup(activityContext, httpUrl, backUrl, HttpMethod.POST, params,
				new PasswordChangeCallback(this));
	}

	/**
	 * [0-9]* also matches an empty string, so callers check for emptiness first, as onRoleLevelUp
	 * does.
	 */
	public boolean isNumeric(String level) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(level);
		if (!isNum.matches()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Used after a failed auto-login and by guestLogin. It requires a dialog built by initContext.
	 */
	public void showLogin() {
		showDialog();
		showTopLine();
		showLoginPanel();
	}

	public void setRedAmount(String text) {
		LoginManager.redAmount = text;
	}

	public void openWebPage(String path, String title) {
		ContentViewHolder.openPage(activityContext, path, title);
	}

	/**
	 * 快速注册
	 */
	public void quickRegister() {
		LogUtils.log("快速注册");
		String path = SdkConstants.apiBaseUrl + "oauth2/random_reg";
		String backupUrl = SdkConstants.apiBaseUrlLegacy + "oauth2/random_reg";

		showLoading("一键注册中...");

		RequestParams params = new RequestParams();

		DeviceInfo.getInstance(activityContext).fillRequestParams(params);

		String tempAccountStr = TempAccountUtils.format(PasswordCipher.encrypt(deviceInfo.deviceId, PasswordCipher.KEY_PRIMARY));
		if (!TextUtils.isEmpty(tempAccountStr)) {
			params.addQueryStringParameter("temp_account", tempAccountStr);
		}

		new HttpRequest().sendWithBackup(activityContext, path, backupUrl, HttpMethod.GET, params,
				new QuickRegCallback(this));
	}

	/**
	 * Negative levels are skipped. shouldReportLevel decides whether this level is sent, and the
	 * callback receives the parsed level.
	 */
	public void reportRoleLevel(String levelRoleId, String level) {
		if (level != null) {
			int levelInt = Integer.valueOf(level);
			if (levelInt < 0) {
				return;
			}

			if (shouldReportLevel(levelInt) && levelRoleId != null && level != null) {
				String path = SdkConstants.upGradePath;
				RequestParams requestParams = new RequestParams();
				requestParams.addBodyParameter("client_id", DeviceInfo.getInstance(activityContext).clientId);
				requestParams.addBodyParameter("suid", getInstance().currentUser.suid);
				requestParams.addBodyParameter("user_name", getInstance().currentUser.username);
				requestParams.addBodyParameter("role_id", levelRoleId);
				requestParams.addBodyParameter("grade", level);
				new HttpRequest().send(activityContext, path, HttpMethod.POST, requestParams,
						new LevelReportCallback(this, levelInt));
			}
		}
	}

	/**
	 * Returns the cached list until userListLoaded is cleared. A user manager is created on demand
	 * if a context exists. Otherwise the previous list, possibly null, is returned.
	 */
	public ArrayList getUserList() {
		if (userListLoaded)
			return userList;

		if (userManager == null) {
			if (activityContext == null) {
				return userList;
			}

			this.userManager = new UserManager(activityContext);
		}

		if (userManager != null) {
			userList = userManager.getSessions();
			userListLoaded = true;
		}

		return userList;
	}

	/**
	 * A separate window that cannot be cancelled, so it closes only through its close button
	 * listener.
	 */
	@TargetApi(11)
	public void showPopup(String url, String title) {
		PopupFrame popupframe = new PopupFrame(activityContext);
		popupframe.titleView.setText(title);
		AlertDialog.Builder builderDialog = new AlertDialog.Builder(this.activityContext, SdkContext.getTranslucentStyleId());
		builderDialog.setCancelable(false);
		builderDialog.setView(popupframe);
		popupframe.contentView.clearContent();
		popupframe.contentView.loadPage(this.activityContext, url, Boolean.valueOf(false));
		AlertDialog alertdialog = builderDialog.show();
		popupframe.closeButton.setOnClickListener(new PopupCloseClickListener(this, alertdialog));
	}

	/**
	 * Needs a session with credentials and no pending cancel.
	 */
	public boolean isLoggedIn() {
		return (!(loginCanceled)) && (currentUser != null) && (currentUser.hasCredentials());
	}

	/**
	 * Rebuilds the dialog from the stored activity context before showing the change-password
	 * page. popupActive is set so that broadcasts do not open other popups over it.
	 */
	public void openChangePassword() {
		if (!(isLoggedIn())) {
			Toast.makeText(activityContext, "请先登录！", Toast.LENGTH_SHORT).show();
			return;
		}
		initContext(activityContext);
		showDialog();
		showTopLine();
		showModifyPassword();
		popupActive = true;
	}

	/**
	 * An indulge value of "1"–"4" clears popupActive so handleAntiAddiction is not blocked, and
	 * passes "1" so the dialog is only reused. Any other value goes to the bind-phone and
	 * real-name chain. The float ball and device check run in every case.
	 */
	public void afterLogin() {
		if (currentUser.indulge != null && (currentUser.indulge.equals("1") || currentUser.indulge.equals("2")
				|| currentUser.indulge.equals("3") || currentUser.indulge.equals("4"))) {
			popupActive = false;
			handleAntiAddiction(currentUser.indulge, "1");
		} else {
			checkBindPhone(currentUser);
		}
		if (currentUser.suspension != null && currentUser.suspension.equals("1")) {
			FloatBall.getInstance().release();
			FloatBall.getInstance().show();
			FloatBall.getInstance().setListener(floatBallListener);
			FloatBall.getInstance().showActivityPopup(currentUser);
		} else {
			FloatBall.getInstance().release();
		}
		checkDevice();
	}

	/**
	 * realName "0" opens the real-name page with only a close button. Any other value ends the
	 * flow: the dialog closes and popupActive is cleared.
	 */
	public void checkRealName() {
		if (currentUser.realName.equals("0") && currentUser.realName.length() > 0) {
			popupActive = true;
			showRealName(Boolean.valueOf(true));
			return;
		}
		closeDialog();
		popupActive = false;
	}

	/**
	 * Pauses the current toast without dismissing it, so enableToast can resume it.
	 */
	public void disableToast() {
		toastEnabled = false;
		pauseToast();
	}

	public void enableToast() {
		toastEnabled = true;
		resumeToast();
	}

	public void openBindPhone() {
		// Same state handling as showRealName: the dialog is shown only for state 0, and states
		// other than 0 or 1 do nothing.
		switch (loginState) {
		case 0:
			showDialog();
			showTopLine();
			UiUtils.init(activityContext);
			break;
		case 1:
			break;
		default:
			return;
		}
		showBindPhone();
	}

	/**
	 * Both receivers are instances of StatusBroadcastReceiver, each registered for a single local
	 * action.
	 */
	public void registerAntiAddictionReceiver() {
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this.activityContext);
		IntentFilter filter = new IntentFilter();
		filter.addAction("onlineresultantiaddicition");
		this.antiAddictionReceiver = new StatusBroadcastReceiver();
		lbm.registerReceiver(this.antiAddictionReceiver, filter);
	}

	public void registerPayReceiver() {
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this.activityContext);
		IntentFilter filter = new IntentFilter();
		filter.addAction("payRequestStatus");
		this.payReceiver = new StatusBroadcastReceiver();
		lbm.registerReceiver(this.payReceiver, filter);
	}

	/**
	 * Does nothing unless onLoginSuccess registered the receivers.
	 */
	public void unregisterReceivers() {
		if (this.receiversRegistered) {
			LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this.activityContext);
			lbm.unregisterReceiver(this.antiAddictionReceiver);
			lbm.unregisterReceiver(this.payReceiver);
			this.receiversRegistered = false;
		}
	}

	/**
	 * Asks for notice type "2". The legacy URL is the backup address, and AnnouncementCallback
	 * handles the reply.
	 */
	public void checkDevice() {
		String path = SdkConstants.noticeTypePath;
		String urlFront = SdkConstants.apiBaseUrl + path;
		String urlBack = SdkConstants.apiBaseUrlLegacy + path;
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "2");
		DeviceInfo.getInstance(activityContext).fillRequestParams(params);
		new HttpRequest().sendWithBackup(activityContext, urlFront, urlBack, HttpMethod.POST, params,
				new AnnouncementCallback(this));
	}

	/**
	 * In landscape the window fits the view: content width plus 20 dp on each side, and panel
	 * height plus 10 dp on each side. In portrait the default size is kept.
	 */
	@TargetApi(11)
	public void showKefu() {
		KefuView kefuView = new KefuView(activityContext);
		LinearLayout dialogContent = new LinearLayout(activityContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogContent.setLayoutParams(params);
		dialogContent.addView(kefuView);
		dialogContent.setGravity(Gravity.CENTER);
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(UiUtils.dp(20.0F));
		shape.setColor(Color.WHITE);
		dialogContent.setBackgroundDrawable(shape);
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext, AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(false);
		builder.setView(dialogContent);
		AlertDialog dialog = builder.show();
		kefuView.setListener(new DialogButtonListener(this, dialog));
		if (UiUtils.screenWidth > UiUtils.screenHeight) {
			WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
			param.width = kefuView.getContentWidth() + UiUtils.dp(20.0F) * 2;
			param.height = kefuView.getPanelHeight() + UiUtils.dp(10.0F) * 2;
			dialog.getWindow().setAttributes(param);
		}
	}

	/**
	 * Uses the view from the realname package, which has the same simple name as the imported
	 * page. In landscape the window is 400 dp wide, and its height is screenHeight when that is
	 * under 400 dp, otherwise 400 dp. In portrait, screenHeight replaces the 400 dp width in the
	 * same way, and the height is 400 dp.
	 */
	@TargetApi(11)
	public void showPopupDialog() {
		com.rennonix.sdk.realname.RealNameView popupView = new com.rennonix.sdk.realname.RealNameView(activityContext);
		LinearLayout dialogContent = new LinearLayout(activityContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogContent.setLayoutParams(params);
		dialogContent.addView(popupView);
		dialogContent.setGravity(Gravity.CENTER);
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(UiUtils.dp(20.0F));
		shape.setColor(Color.WHITE);
		dialogContent.setBackgroundDrawable(shape);
		AlertDialog.Builder builder = new AlertDialog.Builder(activityContext, AlertDialog.THEME_HOLO_LIGHT);
		builder.setCancelable(false);
		builder.setView(dialogContent);
		AlertDialog dialog = builder.show();
		WindowManager.LayoutParams param = dialog.getWindow().getAttributes();
		if (UiUtils.screenWidth > UiUtils.screenHeight) {
			if (UiUtils.screenHeight < UiUtils.dp(400.0F)) {
				param.width = UiUtils.dp(400.0F);
				param.height = UiUtils.screenHeight;
			} else {
				param.width = UiUtils.dp(400.0F);
				param.height = UiUtils.dp(400.0F);
			}
		} else {
			if (UiUtils.screenHeight < UiUtils.dp(400.0F)) {
				param.width = UiUtils.screenHeight;
			} else {
				param.width = UiUtils.dp(400.0F);
			}
			param.height = UiUtils.dp(400.0F);
		}
		dialog.getWindow().setAttributes(param);
		popupView.setListener(new DismissDialogListener(this, dialog));
	}

	/**
	 * Clears every activity field except redAmount.
	 */
	public void resetActivityData() {
		isOpen = 0;
		userData = null;
		roleId = null;
		phone = null;
		loginData = null;
		levelThreshold = 0;
	}

	/**
	 * 是否激活活动
	 * @return
	 */
	@TargetApi(11)
	public Boolean canJoinActivity() {
		// Checks run in order: activity open, role created, phone bound, then real name. A
		// bindPhone of "0" or "1" counts as unbound, and realName "2" means verified. The bind and
		// verify prompts appear only when no popup is active. The missing-role prompt always
		// appears.
		if (currentUser == null || isOpen == 0) {
			return false;
		} else if (roleId != null && roleId.length() != 0) {
			if (currentUser.bindPhone.length() > 0 && !currentUser.bindPhone.equals("0") && !currentUser.bindPhone.equals("1")) {
				if (currentUser.realName.length() > 0 && currentUser.realName.equals("2")) {
					return true;
				}
				if (!popupActive) {
					new AlertDialog.Builder(activityContext, AlertDialog.THEME_HOLO_LIGHT).setTitle("提示").setMessage("参加活动须先实名认证。").setPositiveButton("去认证", new OpenRealNameClickListener(this)).setNegativeButton("关闭", new DismissClickListener(this)).create().show();
				}
				return false;
			}
			if (!popupActive) {
				new AlertDialog.Builder(activityContext, AlertDialog.THEME_HOLO_LIGHT).setTitle("提示").setMessage("参加活动须先绑定手机号。").setPositiveButton("去绑定", new OpenBindPhoneClickListener(this)).setNegativeButton("关闭", new DismissClickListener(this)).create().show();
			}
			return false;
		} else {
			new AlertDialog.Builder(activityContext, AlertDialog.THEME_HOLO_LIGHT).setTitle("提示").setMessage("您未在活动期间内创建新角色，请创建新角色以绑定参与。").setNegativeButton("关闭", new DismissClickListener(this)).create().show();
			return false;
		}
	}

	public String getActivityUrl() {
		// suid is added as it is, while username and roleId are URL-encoded. The two methods below
		// build the same query on other paths.
		String value = SdkConstants.openBaseUrl + SdkConstants.redIndexPath + "?client_id=" + DeviceInfo.getInstance(activityContext).clientId + "&suid=" + this.currentUser.suid + "&user_name=" + Uri.encode(this.currentUser.username) + "&role_id=" + Uri.encode(roleId);
		Log.d("4348----", value);
		return value;
	}

	public String getActivityRecordUrl() {
		String value = SdkConstants.openBaseUrl + SdkConstants.getRedPath + "?client_id=" + DeviceInfo.getInstance(activityContext).clientId + "&suid=" + this.currentUser.suid + "&user_name=" + Uri.encode(this.currentUser.username) + "&role_id=" + Uri.encode(roleId);
		return value;
	}

	public String getActivityRankUrl() {
		String value = SdkConstants.openBaseUrl + SdkConstants.redTxPath + "?client_id=" + DeviceInfo.getInstance(activityContext).clientId + "&suid=" + this.currentUser.suid + "&user_name=" + Uri.encode(this.currentUser.username) + "&role_id=" + Uri.encode(roleId);
		return value;
	}

	public String getRedAmount() {
		return redAmount;
	}

	/** 修改密码 */
	class ChangePwdCallback extends ApiRequest {
		long startTime = System.currentTimeMillis();

		@Override
		public void onStart() {
			super.onStart();
			startTime = System.currentTimeMillis();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			onRequestFailed("", error, msg);
			int codeFlag = ErrorUtils.parseErrorCode(msg);
			String errmsg = codeFlag > 0 ? ErrorUtils.getErrorMessage(activityContext, codeFlag)
					: "操作取消！\n" + msg;
			showMessage(errmsg, 1);
			hideLoading();
		}

		@Override
		public void onSuccess(ResponseInfo response) {
			super.onSuccess(response);
			onRequestSuccess("", response);
			if (!isCancelRequested()) {
				String resultData = (String) response.result;
				if (LoginManager.isHtml(resultData)) {
					ToastUtils.show(activityContext, "获取数据错误，请检查网络！\n" + resultData);
				} else {
					int code = -1;
					String msg = "";

					try {
						JSONObject json = new JSONObject(resultData);
						code = json.getInt("status");
						msg = json.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
						msg = "获取数据错误，请检查网络！\n" + resultData;
					}

					if (code == 200) {
						showTip("密码修改成功");
						closeDialog();
						popupActive = false;
					} else {
						showTip(msg);
					}
				}
			}
			hideLoading();
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}
	}

	/** 绑定手机 */
	class BindPhoneCallback extends ApiRequest {
		long startTime = System.currentTimeMillis();

		@Override
		public void onStart() {
			super.onStart();
			startTime = System.currentTimeMillis();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			onRequestFailed("", error, msg);
			int codeFlag = ErrorUtils.parseErrorCode(msg);
			String errmsg = codeFlag > 0 ? ErrorUtils.getErrorMessage(activityContext, codeFlag)
					: "操作取消！\n" + msg;
			showMessage(errmsg, 1);
			hideLoading();
		}

		@Override
		public void onSuccess(ResponseInfo response) {
			super.onSuccess(response);
			onRequestSuccess("", response);
			if (!isCancelRequested()) {
				String resultData = (String) response.result;
				if (LoginManager.isHtml(resultData)) {
					ToastUtils.show(activityContext, "获取数据错误，请检查网络！\n" + resultData);
				} else {
					int code = -1;
					String msg = "";

					try {
						JSONObject json = new JSONObject(resultData);
						code = json.getInt("status");
						msg = json.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
						msg = "获取数据错误，请检查网络！\n" + resultData;
					}

					if (code == 200) {
						showTip("手机号绑定成功");
						currentUser.bindPhone = bindPhoneView.phoneRow.editText.getText().toString();
						saveUser(currentUser);
						if (forceBindPhone) {
							checkRealName();
						} else {
							closeDialog();
							popupActive = false;
						}
					} else {
						showTip(msg);
					}
				}
			}
			hideLoading();
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
		}
	}

	/** 重置密码 */
	class ResetPasswordCallback extends ApiRequest {
		long startTime = System.currentTimeMillis();

		@Override
		public void onStart() {
			super.onStart();
			startTime = System.currentTimeMillis();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			super.onFailure(error, msg);
			onRequestFailed("", error, msg);
			if (!isCancelRequested()) {
				hideLoading();
				int codeFlag = ErrorUtils.parseErrorCode(msg);
				String errmsg = codeFlag > 0 ? ErrorUtils.getErrorMessage(activityContext, codeFlag)
						: "操作取消！\n" + msg;
				showMessage(errmsg, 1);
			}
			hideLoading();
		}

		@Override
		public void onSuccess(ResponseInfo response) {
			super.onSuccess(response);
			onRequestSuccess("", response);
			if (!isCancelRequested()) {
				String resultData = (String) response.result;
				if (LoginManager.isHtml(resultData)) {
					ToastUtils.show(activityContext, "获取数据错误，请检查网络！\n" + resultData);
				} else {
					int code = -1;
					String msg = "";

					try {
						JSONObject json = new JSONObject(resultData);
						code = json.getInt("status");
						msg = json.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
						msg = "获取数据错误，请检查网络！\n" + resultData;
					}

					if (code == 200) {
						showTip("密码修改成功");
						goBack();
					} else {
						showTip(msg);
					}
				}
			}
			hideLoading();
		}
	}

	/**
	 * For the anti-addiction action, a blacklisted logged-in user is logged out through
	 * logoutListener when one is set. Otherwise a failure message is shown and the status is still
	 * checked. The status is ignored when there is no session, when it is "0", or while a web page
	 * is open.
	 */
	public class StatusBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("onlineresultantiaddicition")) {
				String status = intent.getStringExtra("indulge");
				String black = intent.getStringExtra("black_list");
				if (isLoggedIn() && black != null && !black.equals("0")) {
					if (logoutListener != null) {
						closeDialog();
						logout(logoutListener);
						return;
					}
					showMessage("注销失败", 1);
				}
				if (currentUser == null) {
					return;
				} else if (status.equals("0")) {
					return;
				} else if (ContentViewHolder.currentHolder != null) {
					return;
				} else if (status.equals("1") || status.equals("2") || status.equals("3") || status.equals("4")) {
					handleAntiAddiction(status, null);
				}
			}

			// Pay statuses map to dialog types: "2"→10, "3"→5, "4"→6, "5"→7, "6"→8, "7"→9. Any
			// other status clears the popup flag and returns.
			if (action.equals("payRequestStatus") && !popupActive) {
				popupActive = true;
				String status = intent.getStringExtra("status");
				int type;
				if (status.equals("2")) {
					type = 10;
				} else if (status.equals("3")) {
					type = 5;
				} else if (status.equals("4")) {
					type = 6;
				} else if (status.equals("5")) {
					type = 7;
				} else if (status.equals("6")) {
					type = 8;
				} else if (status.equals("7")) {
					type = 9;
				} else {
					popupActive = false;
					return;
				}
				showAntiAddiction(type, null);
			}
		}
	}

	/** 实名认证 */
	class RealNameCallback extends ApiRequest {
		long startTime = System.currentTimeMillis();

		@Override
		public void onStart() {
			super.onStart();
			startTime = System.currentTimeMillis();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			onRequestFailed("", error, msg);
			if (!isCancelRequested()) {
				hideLoading();
				int codeFlag = ErrorUtils.parseErrorCode(msg);
				String errmsg = codeFlag > 0 ? ErrorUtils.getErrorMessage(activityContext, codeFlag)
						: "操作取消！\n" + msg;
				showMessage(errmsg, 1);
			}
			hideLoading();
		}

		@Override
		public void onSuccess(ResponseInfo response) {
			onRequestSuccess("", response);
			if (!isCancelRequested()) {
				String body = (String) response.result;
				if (LoginManager.isHtml(body)) {
					ToastUtils.show(activityContext, "获取数据错误，请检查网络！\n" + body);
				} else {
					int code = -1;
					String msg = "";

					try {
						JSONObject json = new JSONObject(body);
						code = json.getInt("code");
						msg = json.getString("message");
					} catch (JSONException e) {
						e.printStackTrace();
						msg = "获取数据错误，请检查网络！\n" + body;
					}

					if (code == 300) {
						showTip("认证成功");
						currentUser.realName = "2";
						saveUser(currentUser);
						closeDialog();
						popupActive = false;
					} else {
						showTip(msg);
					}
				}
			}
			hideLoading();
		}
	}

	/**
	 * The LoginParams passed in becomes the user tag, so onSuccess knows the login type and
	 * username. Results for a cancelled request are ignored.
	 */
	class LoginCallback extends ApiRequest {
		long startTime = System.currentTimeMillis();

		LoginCallback(LoginParams params) {
			setUserTag(params);
		}

		@Override
		public void onStart() {
			super.onStart();
			startTime = System.currentTimeMillis();
		}

		@Override
		public void onFailure(HttpException e, String msg) {
			onRequestFailed("", e, msg);

			if (isCancelRequested()) {
				return;
			}

			hideLoading();
			int codeFlag = ErrorUtils.parseErrorCode(msg);
			String errmsg;
			if (codeFlag > 0) {
				errmsg = ErrorUtils.getErrorMessage(activityContext, codeFlag);
			} else {
				errmsg = "操作取消！\n" + msg;
			}
			showMessage(errmsg, 1);
			hideLoading();

			// loginListener receives the parsed code, which may be 0 or negative, together with
			// the message shown.
			if (loginListener != null) {
				loginListener.onFailure(codeFlag, errmsg);
			}
		}

		@Override
		public void onSuccess(ResponseInfo response) {
			onRequestSuccess("", response);

			if (isCancelRequested()) {
				return;
			}
			LoginParams loginParams = (LoginParams) getUserTag();
			String response_result = (String) response.result;

			if (LoginManager.isHtml(response_result)) {
				ToastUtils.show(activityContext, "获取数据错误，请检查网络！\n" + response_result);
			} else {
				ApiResponse apiResponse = new ApiResponse(response_result);
				int rcode = apiResponse.code;
				String responseMsg = apiResponse.message;
				JSONObject result = apiResponse.result;

				String msg = "";

				// 300 is a successful login. 3015 also removes the saved account. 3908 shows a tip
				// only for registration (type 4), and other types just hide the overlay. Any other
				// code shows the server message or a default.
				switch (rcode) {
				case 300:
					doLogin(loginParams.type, result, false);
					hideLoading();
					return;

				case 3015:
					removeUser(loginParams.username);
					msg = responseMsg;

					if (TextUtils.isEmpty(msg)) {
						msg = "用户名或密码错误";
					}
					break;

				case 3908:
					if (loginParams.type == 4) {
						msg = responseMsg;

						if (TextUtils.isEmpty(msg)) {
							msg = "用户名已被注册！";
						}
						break;
					}
					hideLoading();
					return;

				default:
					msg = responseMsg;

					if (TextUtils.isEmpty(msg)) {
						msg = "操作失败！";
					}
					break;
				}
				showTip(msg);
			}
			hideLoading();
		}
	}

	/**
	 * Collects the form input. The copy constructor copies type, username and password, but not
	 * code or phone.
	 */
	class LoginParams {
		int type = 0;
		String username = null;
		String password = null;
		String code = null;
		String phone = null;

		LoginParams() {
		}

		LoginParams(LoginParams other) {
			if (other == null) {
				return;
			}
			type = other.type;
			username = other.username;
			password = other.password;
		}
	}

	/**
	 * code stays -1 when the body is empty, is not JSON, or lacks any of code, message and result.
	 * Every "[]" becomes "{}" first, so {"code":3015,"message":"x","result":[]} parses with an
	 * empty result object. A failed read keeps the defaults for the fields after it.
	 */
	class ApiResponse {
		int code = -1;
		String message = null;
		JSONObject result = null;

		ApiResponse(String json) {
			JSONObject jo = null;

			if (TextUtils.isEmpty(json)) {
				LogUtils.log("LoginManager", "get empty data...");
				return;
			}

			json = json.replace("[]", "{}");

			try {
				jo = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (jo == null || !(jo.has("code") && jo.has("message") && jo.has("result"))) {
				LogUtils.log("LoginManager", "not json... + result");
				return;
			}

			try {
				code = jo.getInt("code");
				message = jo.getString("message");
				result = jo.getJSONObject("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
