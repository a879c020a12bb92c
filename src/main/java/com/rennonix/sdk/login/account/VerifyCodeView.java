/*
 * Builds a numeric input row of up to 14 characters with a send-code button. The button's label,
 * enabled flag and colours follow a state set through setState. Entering STATE_COUNTDOWN while not
 * sending starts a one-second Timer. Its CountdownTask posts CountdownTick label updates and,
 * after 60 ticks, a ResendTask that moves the view to STATE_RESEND. While the sending flag is
 * true, setState shows one fixed label instead, and every setState call first stops any running
 * countdown.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rennonix.sdk.ui.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyCodeView extends BaseInputField
{
  public static int STATE_IDLE = 1;
  public static int STATE_SENDING = 2;
  public static int STATE_COUNTDOWN = 3;
  public static int STATE_RESEND = 4;

  final Button sendButton;

  private int state = STATE_IDLE;

  /**
   * Package-private so CountdownTick can check it; it is null whenever no countdown is running.
   */
  Timer timer = null;
  private TimerTask timerTask = null;
  /**
   * startTime and duration record when the last countdown started, in milliseconds, and its length
   * in seconds, for resetIfExpired.
   */
  private long startTime = 0L;
  private long duration = 0L;
  private volatile boolean sending = false;

  protected VerifyCodeView(Context context)
  {
    super(context);

    icon.setImageDrawable(UiUtils.loadDrawable("base_login_icon_phone.png"));
    Button button = new CodeButton(this, context);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    params.width = UiUtils.dp(96F);
    params.height = UiUtils.dp(36F);
    button.setLayoutParams(params);
    button.setPadding(0, 0, 0, 0);
    button.setTextSize(0, UiUtils.dp(14F));
    sendButton = button;
    container.addView(sendButton);
    editText.setFilters(new InputFilter[] {
      new android.text.InputFilter.LengthFilter(14)
    });
    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
    setState(STATE_IDLE);
  }

  /**
   * Builds a normal/pressed pair with the two colours swapped, so the pressed button is filled
   * with the border colour and outlined in the fill colour.
   */
  private Drawable createButtonBackground(int fillColor, int borderColor)
  {
    GradientDrawable normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { fillColor, fillColor });

    normalDrawable.setCornerRadius(UiUtils.dp(3.0F));
    normalDrawable.setStroke(UiUtils.dp(1.0F), borderColor);
    GradientDrawable pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { borderColor, borderColor });

    pressedDrawable.setCornerRadius(UiUtils.dp(3.0F));
    pressedDrawable.setStroke(UiUtils.dp(1.0F), fillColor);
    return UiUtils.stateDrawable(normalDrawable, pressedDrawable);
  }

  private void startCountdown(int seconds)
  {
    // Cancelling first ensures only one Timer runs, even if a countdown is started while another
    // is still active.
    stopCountdown();
    duration = seconds;
    startTime = System.currentTimeMillis();
    timer = new Timer();
    timerTask = new CountdownTask(this, seconds);
    timer.schedule(timerTask, 1000L, 1000L);
  }

  final void stopCountdown()
  {
    if (timer != null)
    {
      try
      {
        timer.cancel();
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
      timer = null;
    }
    if (timerTask != null)
    {
      try
      {
        timerTask.cancel();
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
      timerTask = null;
    }
  }

  public int getState()
  {
    return this.state;
  }

  public void setState(int state)
  {
    this.state = state;
    stopCountdown();
    // When sending is true, the state is still stored but the button shows "前往发送短信" (go and send
    // an SMS), stays enabled and runs no countdown.
    boolean sending = this.sending;
    int color = -10242512;
    boolean enabled = true;
    String text;
    if (!sending)
    {
      if (state == STATE_SENDING)
      {
        text = "正在发送...";
        color = -3355444;
        enabled = false;
      }
      else if (state != STATE_COUNTDOWN)
      {
        text = state == STATE_RESEND ? "重新发送" : "获取验证码";
      }
      else
      {
        text = String.format("重新发送(%s)", "60");
        // The countdown starts after stopCountdown above, so this same call does not cancel the
        // fresh 60-second timer.
        startCountdown(60);
        color = -3355444;
        enabled = false;
      }
    }
    else
    {
      text = "前往发送短信";
    }
    this.sendButton.setText(text);
    this.sendButton.setEnabled(enabled);
    this.sendButton.setBackgroundDrawable(createButtonBackground(-1, color));
    this.sendButton.setTextColor(UiUtils.stateColors(color, -1, color));
  }

  protected void setSending(boolean sending)
  {
    this.sending = sending;
  }

  protected void resetIfExpired()
  {
    // Allows a 500ms margin past the countdown length, so a 60s countdown expires after 60500ms.
    // Before any countdown, both fields are 0, so this resets to idle as soon as it is called.
    if (System.currentTimeMillis() - this.startTime > 1000L * this.duration + 500L)
    {
      stopCountdown();
      setState(STATE_IDLE);
    }
  }

  protected boolean isSending()
  {
    return this.sending;
  }
}
