/*
 * Shows a Toast whose view is a rounded frame around one TextView, placed with a vertical offset
 * of 5dp, or 30dp before SDK 19. It can also dismiss itself after a custom delay in milliseconds.
 * show() clears the dismissed flag, displays the custom view through reflection and, when the
 * delay is positive, posts message 991 to a main-looper Handler. DismissCallback receives that
 * message and calls cancel() only while dismissed is still false. cancel() sets the flag and drops
 * any pending messages.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonix.sdk.ui.UiUtils;
import com.rennonix.sdk.utils.DrawableUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CenteredToast extends Toast
{
  private int duration;
  /**
   * Starts true and becomes false only in show(); cancel() and a failed show() set it back to
   * true.
   */
  volatile boolean dismissed;
  private Handler handler;
  private TextView messageView;

  public CenteredToast(Context context, CharSequence text)
  {
    this(context, text, 0);
  }

  public CenteredToast(Context context, CharSequence text, int duration)
  {
    super(context);
    // Negative delays are clamped to 0, and 0 turns off the scheduled dismiss. For example, -500
    // becomes 0, so show() posts no dismiss message.
    int i = duration < 0 ? 0 : duration;
    dismissed = true;
    this.duration = i;


    DismissCallback handlercallback = new DismissCallback(this);
    handler = new Handler(context.getMainLooper(), handlercallback);

    if (Build.VERSION.SDK_INT >= 19){
    	setGravity(49, 0, dp(5F));
    }else{
    	setGravity(49, 0, dp(30F));
    }


    // buildView assigns messageView as a side effect, so it must run before the text is set on the
    // next line.
    setView(buildView(context));
    messageView.setText(text);
  }

  private View buildView(Context context)
  {
    FrameLayout layView = new FrameLayout(context);
    Drawable drawable = DrawableUtils.roundRect(5, -536870913, 0, -536870913);
    layView.setBackgroundDrawable(drawable);
    float padding = 1.0F;
    layView.setPadding(dp(padding), dp(padding), dp(padding), dp(padding));
    messageView = createTextView(context, 14, -16777216);
    float paddingLeftRight = 6.0F;
    float paddingTopBottom = 2.0F;
    messageView.setPadding(dp(paddingLeftRight), dp(paddingTopBottom), dp(paddingLeftRight), dp(paddingTopBottom));
    messageView.setBackgroundColor(0);
    messageView.setGravity(Gravity.CENTER);
    FrameLayout.LayoutParams layoutFrameLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutFrameLayout.gravity = Gravity.CENTER;
    layView.addView(messageView, layoutFrameLayout);
    return layView;
  }

  int dp(float value)
  {
    return UiUtils.dp(value);
  }

  TextView createTextView(Context context, int textSize, int textColor)
  {
    TextView textView = new TextView(context);
    textView.setTextSize(0, dp(textSize));
    textView.setTextColor(textColor);
    return textView;
  }

  public boolean isDismissed()
  {
    return this.dismissed;
  }

  public void cancelImmediately()
  {
    // Unlike cancel(), this leaves dismissed unchanged, so isDismissed() can still report false
    // after the toast is hidden.
    handler.removeMessages(991);
    handler.removeCallbacksAndMessages(null);
    super.cancel();
  }

  @Override
  public void cancel()
  {
    this.dismissed = true;
    handler.removeMessages(991);
    super.cancel();
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void setText(CharSequence text)
  {
    // Writes into the custom message view rather than the Toast's default text view, which setView
    // replaced in the constructor.
    messageView.setText(text);
  }

  /**
   * If mNextView is absent, the view is not swapped in but TN's show() is still tried. Any other
   * reflection failure is logged and marks the toast dismissed, and the dismiss message is still
   * scheduled.
   */
  @Override
  public void show()
  {
    this.dismissed = false;
    // Shows through the toast's internal TN object so the custom view is used
    try
    {
      Field field = android.widget.Toast.class.getDeclaredField("mTN");
      field.setAccessible(true);
      Object obj = field.get(this);
      try
      {
        Field nextViewField = obj.getClass().getDeclaredField("mNextView");
        nextViewField.setAccessible(true);
        nextViewField.set(obj, getView());
      }
      catch (NoSuchFieldException noSuchFieldException)
      {
        noSuchFieldException.printStackTrace();
      }
      Method method = obj.getClass().getDeclaredMethod("show");
      method.setAccessible(true);
      method.invoke(obj);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      // Nothing was shown
      this.dismissed = true;
    }
    // The message is posted even when reflection failed; in that case dismissed is already true,
    // so DismissCallback ignores it. For example, a duration of 2000 cancels the toast about two
    // seconds after show().
    if (this.duration > 0)
    {
      Message msg = Message.obtain();
      msg.what = 991;
      handler.sendMessageDelayed(msg, this.duration);
    }
  }
}
