/*
 * Builds and drives the red-packet activity window opened from the floating ball. The tab bar on
 * the left calls showState, which shows either the account panel or the activity web page, or else
 * closes the window and forwards an action id. Showing the account panel requests activity info.
 * ActivityInfoCallback then writes serverTime and endTime and calls startCountdown, whose
 * CountdownTask ticks the day, hour, minute and second fields on a Timer thread and posts text
 * updates back to the view. userInfo is assigned only in showFor, so showFor must run before any
 * showState call.
 */
package com.rennonix.sdk.floatball;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.rennonix.sdk.SdkConstants;
import com.rennonix.sdk.SdkListener;
import com.rennonix.sdk.device.DeviceInfo;
import com.rennonix.sdk.login.LoginManager;
import com.rennonix.sdk.login.model.UserSession;
import com.rennonix.sdk.pay.web.PayWebContainer;
import com.rennonix.sdk.pay.web.TabBar;
import com.rennonix.sdk.pay.web.UserCenterView;
import com.rennonix.sdk.ui.UiUtils;
import com.rennonix.sdk.utils.HttpRequest;
import com.rennonix.xutils.http.RequestParams;
import com.rennonix.xutils.http.client.HttpRequest.HttpMethod;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityPopup extends PopupWindow implements UserCenterView.OnActionListener, TabBar.OnTabSelectedListener {
    /**
     * Fixed width of the tab bar column; the right column gets the rest of the window width.
     */
    public int leftWidth = UiUtils.dp(50.0F);
    public Context context;
    public LinearLayout root;
    public TabBar leftPanel;
    public LinearLayout rightPanel;
    public PayWebContainer infoPanel;
    public UserCenterView detailPanel;
    public UserSession userInfo;
    public SdkListener sdkListener;
    private GradientDrawable background;
    private ActionListener listener;
    /**
     * Server clock and activity end time as taken from the response; their difference is passed to
     * startCountdown as seconds.
     */
    long serverTime;
    long endTime;
    private Timer timer = null;
    private TimerTask timerTask = null;
    String tag = "ActivityPopup";
    /**
     * Countdown parts kept by tick and read by CountdownTask and UpdateTimeRunnable; days below
     * zero marks the end.
     */
    long days = 0L;
    long hours = 0L;
    long minutes = 0L;
    long seconds = 0L;

    public ActivityPopup(Context context, UserSession userInfo, SdkListener listener) {
        this.context = context;
        this.sdkListener = listener;

        // Landscape takes the full height and three fifths of the width, and portrait takes the
        // full width and half the height. Example: 1920 by 1080 gives 1920/5*3 = 1152 by 1080,
        // with the division done first.
        int width;
        int height;
        if (UiUtils.screenWidth > UiUtils.screenHeight) {
            height = UiUtils.screenHeight;
            width = UiUtils.screenWidth / 5 * 3;
        } else {
            width = UiUtils.screenWidth;
            height = UiUtils.screenHeight / 2;
        }
        this.root = new LinearLayout(context);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(width, height);
        this.root.setLayoutParams(rootParams);
        this.root.setOrientation(LinearLayout.HORIZONTAL);

        background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
        this.root.setBackgroundDrawable(background);

        this.leftPanel = new TabBar(context, userInfo, height);

        this.leftPanel.setOnTabSelectedListener(this);
        LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(leftWidth, -1);
        this.leftPanel.setLayoutParams(leftParams);

        this.root.addView(this.leftPanel);

        this.rightPanel = new LinearLayout(context);
        this.rightPanel.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(width - leftWidth, -1);
        rightParams.setMargins(0, 0, 0, 0);
        this.rightPanel.setLayoutParams(rightParams);

        background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
        this.rightPanel.setBackgroundDrawable(background);

        this.root.addView(this.rightPanel);

        // The web panel and the account panel both fill the right column, and showState makes at
        // most one of them visible.
        this.infoPanel = new PayWebContainer(context);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(-1, -1);
        this.infoPanel.setLayoutParams(infoParams);

        background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
        this.infoPanel.setBackgroundDrawable(background);
        this.rightPanel.addView(this.infoPanel);

        this.detailPanel = new UserCenterView(context);

        this.detailPanel.setListener(this);
        LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(-1, -1);
        this.detailPanel.setLayoutParams(detailParams);

        background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1 });
        this.detailPanel.setBackgroundDrawable(background);

        this.rightPanel.addView(this.detailPanel);
        setContentView(this.root);

        setWidth(width);
        setHeight(height);

        setBackgroundDrawable(new ColorDrawable(16777215));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Case-insensitive check for "<html" or "html>", used to spot an HTML page returned in place
     * of JSON; null or empty input gives false.
     */
    public static boolean isHtmlContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            content = content.toLowerCase();
            if (content.contains("<html") || content.contains("html>")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills the account panel from userInfo and shows the cached red amount. It then sends an
     * asynchronous request whose response may replace that amount and start the countdown. Until
     * the response arrives, the section is shown or hidden from the session's state.
     */
    private void refreshUserInfo() {
        if (this.detailPanel != null) {
            if (this.userInfo != null) {
                this.detailPanel.accountNameText.setText(this.userInfo.username);
                // An empty phone or the values "0" and "1" count as no phone bound, so the hint
                // stays enabled in the accent color.
                if ((this.userInfo.bindPhone.length() <= 0) || (this.userInfo.bindPhone.equals("0")) ||
                        (this.userInfo.bindPhone.equals("1"))) {
                    this.detailPanel.accountHintText.setEnabled(true);
                    this.detailPanel.accountHintText.setTextColor(this.detailPanel.accentColor);
                    this.detailPanel.accountHintText.setText("");
                } else {
                    // Mask the middle digits of an 11-digit phone number
                    String phone = null;
                    // Example: 12345678901 becomes 123****8901; a bound phone of any other length
                    // shows an empty hint.
                    if (this.userInfo.bindPhone.length() == 11) {
                        phone = this.userInfo.bindPhone.substring(0, 3) + "****" + this.userInfo.bindPhone.substring(7, 11);
                    }
                    if (phone != null) {
                        this.detailPanel.accountHintText.setText(phone);
                    } else {
                        this.detailPanel.accountHintText.setText("");
                    }
                    this.detailPanel.accountHintText.setTextColor(this.detailPanel.mutedColor);
                    this.detailPanel.accountHintText.setEnabled(false);
                }
            }
        }
        this.detailPanel.balanceText.setText(LoginManager.getInstance().getRedAmount() + "");
        requestActivityInfo();

        updateVisibility(this.userInfo.state);
    }

    /**
     * Subtracts one second, borrowing from minutes, hours and days. Example: 0 days 1:00:00
     * becomes 0 days 0:59:59. From 0 days 0:00:00 every part wraps, giving days -1 and 23:59:59,
     * which CountdownTask treats as the end.
     */
    final void tick() {
        this.seconds -= 1L;
        if (this.seconds < 0L) {
            this.minutes -= 1L;
            this.seconds = 59L;
            if (this.minutes < 0L) {
                this.minutes = 59L;
                this.hours -= 1L;
                if (this.hours < 0L) {
                    this.hours = 23L;
                    this.days -= 1L;
                }
            }
        }
    }

    /**
     * Stops the countdown and drops both references. It does nothing when both are already null,
     * so it can run before each new countdown, on dismiss and when the section is hidden.
     */
    final void cancelTimers() {
        if (this.timer != null) {
            try {
                this.timer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.timer = null;
        }
        if (this.timerTask != null) {
            try {
                this.timerTask.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.timerTask = null;
        }
    }

    /**
     * Pads hours, minutes and seconds to two digits and leaves days unpadded with a suffix.
     * Example: (2, 5, 3, 9) gives 2天05:03:09.
     */
    public String formatTime(long day, long hour, long minute, long second) {
        StringBuilder builder = new StringBuilder();
        builder.append(day + "天");
        builder.append(hour < 10L ? "0" : "").append(hour + "").append(":");
        builder.append(minute < 10L ? "0" : "").append(minute + "").append(":");
        builder.append(second < 10L ? "0" : "").append(second + "");
        return builder.toString();
    }

    /**
     * Posts client_id, suid and user_name. ActivityInfoCallback hides the loading indicator shown
     * here on both success and failure.
     */
    public void requestActivityInfo() {
        String url = SdkConstants.getActivityPath;

        RequestParams params = new RequestParams();
        params.addBodyParameter("client_id", DeviceInfo.getInstance(this.context).clientId);
        params.addBodyParameter("suid", this.userInfo.suid);
        params.addBodyParameter("user_name", this.userInfo.username);

        UserCenterView.showLoading("");

        new HttpRequest().send(this.context, url, HttpMethod.POST, params, new ActivityInfoCallback(this));
    }

    @Override
    public void onTabSelected(int state) {
        showState(state);
    }

    /**
     * Cancels any running countdown first so only one Timer exists. It then splits the seconds,
     * shows the start value at once, and ticks every second after a one-second delay. Example:
     * 90061 gives 1 day, 1 hour, 1 minute and 1 second. Zero or negative input ends on the first
     * tick.
     */
    public void startCountdown(long seconds) {
        cancelTimers();

        this.days = (seconds / 86400L);
        this.hours = (seconds % 86400L / 3600L);
        this.minutes = (seconds % 86400L % 3600L / 60L);
        this.seconds = (seconds % 86400L % 3600L % 60L);

        this.detailPanel.redPacketStatusText.setText(formatTime(this.days, this.hours, this.minutes, this.seconds));

        this.timer = new Timer();
        this.timerTask = new CountdownTask(this);
        this.timer.schedule(this.timerTask, 1000L, 1000L);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the session used by later requests and shows the window at the top-left of the
     * activity's decor view. Session state 1 opens the activity page and any other state opens the
     * account panel. The context must be an Activity.
     */
    public void showFor(UserSession userInfo) {
        this.userInfo = userInfo;
        showAtLocation(((Activity)this.context).getWindow().getDecorView(), 0, 0, 0);
        if (userInfo.state == 1) {
            this.leftPanel.selectTab(1);
            showState(1);
        } else {
            this.leftPanel.selectTab(0);
            showState(0);
        }
    }

    /**
     * Hides both panels and clears the web view first, so each call shows at most one panel. State
     * 0 shows the account panel, and 1 shows the activity page only when the user may join. States
     * 2 and 3 close the window and forward SdkContext.idUiBase plus the state. Any other value
     * leaves both panels hidden.
     */
    public void showState(int state) {
        if (this.detailPanel != null) {
            this.detailPanel.setVisibility(View.GONE);
        }
        if (this.infoPanel != null) {
            this.infoPanel.clearWebView();
            this.infoPanel.setVisibility(View.GONE);
        }
        if (state == 0) {
            this.detailPanel.setVisibility(View.VISIBLE);
            refreshUserInfo();
        } else if (state == 1) {
            // Both panels stay hidden on this return, so the right column is blank.
            if (!LoginManager.getInstance().canJoinActivity()) {
                return;
            }
            this.infoPanel.setVisibility(View.VISIBLE);
            if ((LoginManager.getInstance().getActivityUrl() != null) &&
                    (LoginManager.getInstance().getActivityUrl().length() > 0)) {
                this.infoPanel.openUrl(this.context, LoginManager.getInstance().getActivityUrl(), Boolean.valueOf(true));
            }
        } else if (state == 2) {
            dismiss();
            if (this.listener != null) {
                this.listener.onAction(SdkContext.idUiBase + state);
            }
        } else if (state == 3) {
            dismiss();
            if (this.listener != null) {
                this.listener.onAction(SdkContext.idUiBase + state);
            }
        }
    }

    /**
     * A value of 1 shows the section. Any other value stops the countdown before hiding the
     * section.
     */
    @TargetApi(11)
    public void updateVisibility(int isOpen) {
        if (isOpen == 1) {
            this.detailPanel.redPacketStatusText.setAlpha(1.0F);
            this.detailPanel.redPacketSection.setVisibility(View.VISIBLE);
        } else {
            cancelTimers();
            this.detailPanel.redPacketStatusText.setAlpha(0.0F);
            this.detailPanel.redPacketSection.setVisibility(View.GONE);
        }
    }

    /**
     * Every id is forwarded when a listener is set; only the bind-phone action closes the window
     * first.
     */
    @Override
    public void onActionClick(int id) {
        if (id == SdkContext.idWithdraw) {
            if (this.listener != null) {
                this.listener.onAction(id);
            }
        } else if (id == SdkContext.idWalletDetail) {
            if (this.listener != null) {
                this.listener.onAction(id);
            }
        } else if (id == SdkContext.idBindPhone) {
            dismiss();
            if (this.listener != null) {
                this.listener.onAction(id);
            }
        } else if (this.listener != null) {
            this.listener.onAction(id);
        }
    }

    /**
     * Closes the window, posts DismissTask to notify sdkListener 300 ms later, and stops the
     * countdown. The Handler binds to the calling thread's Looper, so this must run on a thread
     * that has one.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        Handler handler = new Handler();
        handler.postDelayed(new DismissTask(this), 300L);

        cancelTimers();
    }

    /**
     * Receives action ids from this window; FloatBall implements it and relays them.
     */
    public static abstract interface ActionListener {
        public abstract void onAction(int id);
    }
}
