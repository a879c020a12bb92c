/*
 * Builds in code a fixed 380 by 400 dp panel about real-name verification. From top to bottom it
 * shows an orange title bar, an explanatory paragraph, a grey pill holding a code, an orange
 * confirm button and a grey policy notice. The constructor builds the whole view tree once, and
 * all texts and colors are hard-coded. The only interaction is the confirm button. The view
 * receives that button's clicks itself and forwards them, as action id 1, to the ActionListener
 * stored by setListener.
 */
package com.rennonix.sdk.realname;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.sdk.login.account.BaseInputField;
import com.rennonix.sdk.ui.UiUtils;

public class RealNameView extends LinearLayout implements View.OnClickListener{
	public Context context;
	LinearLayout container;
	public Button confirmButton;
	/**
	 * Read once in each constructor for the title bar, so changing it affects only panels built
	 * afterwards.
	 */
	public static int backgroundColor=0xFFF07502;
	/**
	 * Reassigned for every section. After construction these hold only the last section's
	 * drawables, while each earlier drawable stays attached to its own view.
	 */
	GradientDrawable backgroundDrawable;
	GradientDrawable pressedDrawable;
	public ActionListener listener;
	@TargetApi(Build.VERSION_CODES.LOLLIPOP) public RealNameView(Context context) {
		super(context);
		this.context=context;
		container=new LinearLayout(context);
		// The container's fixed 400 dp height equals the sum of its rows: 60 title + 100 content +
		// 40 code + 10 gap + 40 button + 10 gap + 120 notice + 20 strip.
		LayoutParams containerParams=new LinearLayout.LayoutParams(UiUtils.dp(380),UiUtils.dp(400));
		container.setOrientation(LinearLayout.VERTICAL);
		 container.setLayoutParams(containerParams);
		// The fill is fully transparent, so only the rounded 1 dp outline in
		// BaseInputField.borderColor shows.
		backgroundDrawable = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { 0x00000000, 0x00000000 });
		backgroundDrawable.setCornerRadius(UiUtils.dp(5));
		backgroundDrawable.setStroke(UiUtils.dp(1), BaseInputField.borderColor);
		container.setBackgroundDrawable(backgroundDrawable);
		this.addView(container);
		
		LinearLayout topBar=new LinearLayout(context);
		topBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(60)));
		container.addView(topBar);
		TextView dialogTitle=new TextView(context);
		dialogTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the value already converted by UiUtils.dp is
		// used as raw pixels and not scaled again. The same holds for every setTextSize call
		// below.
		dialogTitle.setTextSize(0, UiUtils.dp(25));
		dialogTitle.setText("实名礼包");
		dialogTitle.setTextColor(0xFFFFFFFF);
		dialogTitle.setBackgroundColor(backgroundColor);
		topBar.addView(dialogTitle);
		dialogTitle.setGravity(Gravity.CENTER);
		// Fake bold thickens the strokes without needing a bold typeface.
		dialogTitle.getPaint().setFakeBoldText(true);
		
		
		LinearLayout dialogContentLayout=new LinearLayout(context);
		// Rows have fixed heights. With 10 dp top and bottom margins, the paragraph gets 80 dp of
		// height and 300 dp of width (380 minus two 40 dp margins), whatever the length of its
		// text.
		dialogContentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(100)));
		container.addView(dialogContentLayout);
		dialogContentLayout.setGravity(Gravity.CENTER);

		TextView dialogContentTextView=new TextView(context);
		LinearLayout.LayoutParams dialogContentTextViewParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		dialogContentTextViewParams.setMargins(UiUtils.dp(40), UiUtils.dp(10),UiUtils.dp(40), UiUtils.dp(10));
		dialogContentTextView.setLayoutParams(dialogContentTextViewParams);
		dialogContentTextView.setTextSize(0, UiUtils.dp(16));
		dialogContentTextView.setText("     您将进行政策规定的实名认证，为感谢您对政策的支持，我们为您准备了认证礼包码，请进入游戏后使用。");
		dialogContentTextView.setTextColor(0xFF000000);
		dialogContentLayout.addView(dialogContentTextView);
		dialogContentTextView.getPaint().setFakeBoldText(true);
		
		
		
		LinearLayout realNameCodeLayout=new LinearLayout(context);
		realNameCodeLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(40)));
		container.addView(realNameCodeLayout);
		// The fill is transparent and there is no stroke, so this row draws nothing itself; only
		// the centered code label is visible.
		backgroundDrawable = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { 0x00000000, 0x00000000 });
		backgroundDrawable.setCornerRadius(UiUtils.dp(20));
		realNameCodeLayout.setBackgroundDrawable(backgroundDrawable);
		realNameCodeLayout.setGravity(Gravity.CENTER);
		
		TextView realNameCodeTextView=new TextView(context);
		realNameCodeTextView.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.dp(160), UiUtils.dp(40)));
		realNameCodeTextView.setTextSize(0, UiUtils.dp(18));
		realNameCodeTextView.setTextColor(0xFFFFFFFF);
		realNameCodeTextView.setText("yy123456");
		realNameCodeTextView.setGravity(Gravity.CENTER);
		// Normal and pressed drawables share one grey, so pressing the code label shows no color
		// change.
		backgroundDrawable = new GradientDrawable(
				Orientation.TOP_BOTTOM, new int[] {
						0xFFCBC9C9, 0xFFCBC9C9 });
		pressedDrawable = new GradientDrawable(
				Orientation.TOP_BOTTOM, new int[] {
						0xFFCBC9C9, 0xFFCBC9C9 });
		backgroundDrawable.setCornerRadius(UiUtils.dp(20));
		pressedDrawable.setCornerRadius(UiUtils.dp(20));
		realNameCodeTextView
				.setBackgroundDrawable(UiUtils.stateDrawable(
						backgroundDrawable, pressedDrawable));
		realNameCodeLayout.addView(realNameCodeTextView);
		
		// btnLayout1 and btnLayout2 are empty 10 dp spacers above and below the button row.
		LinearLayout btnLayout1=new LinearLayout(context);
		btnLayout1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(10)));
		container.addView(btnLayout1);
		
		LinearLayout btnLayout=new LinearLayout(context);
		btnLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(40)));
		container.addView(btnLayout);
		backgroundDrawable = new GradientDrawable(Orientation.TOP_BOTTOM,
				new int[] { 0x00000000, 0x00000000 });
		backgroundDrawable.setCornerRadius(UiUtils.dp(20));
		btnLayout.setBackgroundDrawable(backgroundDrawable);
		btnLayout.setGravity(Gravity.CENTER);
		
		confirmButton = new Button(context);
		LayoutParams confirmParams = new LinearLayout.LayoutParams(
				UiUtils.dp(160), UiUtils.dp(40));
		confirmButton.setLayoutParams(confirmParams);
		confirmButton.setTextSize(0, UiUtils.dp(18));
		confirmButton.setTextColor(0xFFFFFFFF);
		confirmButton.setText("前往实名认证");
		confirmButton.setGravity(Gravity.CENTER);
		// The pressed state uses a slightly darker orange. A 20 dp radius on a 40 dp tall button
		// rounds its ends completely.
		backgroundDrawable = new GradientDrawable(
				Orientation.TOP_BOTTOM, new int[] {
						0xFFFF7800, 0xFFFF7800 });
		pressedDrawable = new GradientDrawable(
				Orientation.TOP_BOTTOM, new int[] {
						0xFFEC6F00, 0xFFEC6F00 });
		backgroundDrawable.setCornerRadius(UiUtils.dp(20));
		pressedDrawable.setCornerRadius(UiUtils.dp(20));
		confirmButton
				.setBackgroundDrawable(UiUtils.stateDrawable(
						backgroundDrawable, pressedDrawable));
		btnLayout.addView(confirmButton);
		// The panel itself is the listener, so presses arrive in onClick below.
		confirmButton.setOnClickListener(this);
		
		
		LinearLayout btnLayout2=new LinearLayout(context);
		btnLayout2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(10)));
		container.addView(btnLayout2);
		
		
		// With 10 dp margins on each side, the notice text gets 100 dp of height and 300 dp of
		// width inside this 120 dp grey row.
		LinearLayout realNameTextLayout=new LinearLayout(context);
		realNameTextLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(120)));
		container.addView(realNameTextLayout);
		realNameTextLayout.setGravity(Gravity.CENTER);
		backgroundDrawable = new GradientDrawable(
				Orientation.TOP_BOTTOM, new int[] {
						0xFFF0F0F0, 0xFFF0F0F0 });
		pressedDrawable = new GradientDrawable(
				Orientation.TOP_BOTTOM, new int[] {
						0xFFF0F0F0, 0xFFF0F0F0 });
		realNameTextLayout.setBackgroundDrawable(UiUtils.stateDrawable(
				backgroundDrawable, pressedDrawable));
		
		
		
		TextView realNameInfoTextView=new TextView(context);
		LinearLayout.LayoutParams realNameInfoTextViewParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		realNameInfoTextViewParams.setMargins(UiUtils.dp(40), UiUtils.dp(10), UiUtils.dp(40), UiUtils.dp(10));
		realNameInfoTextView.setLayoutParams(realNameInfoTextViewParams);
		realNameInfoTextView.setTextSize(0, UiUtils.dp(14));
		realNameInfoTextView.setText(" 根据国家相关政策规定，所有网络游戏用户均需使用有效身份信息方可进行游戏账号注册。未成年人用户将纳入防沉迷系统，进行未成年人使用网络游戏时段、时长、付费限制。实名注册信息将严格保密，不用作其他任何用途。");
		realNameInfoTextView.setTextColor(0xFF888888);
		realNameTextLayout.addView(realNameInfoTextView);
		
		// This is an empty grey 20 dp strip that fills the rest of the 400 dp height.
		LinearLayout layout=new LinearLayout(context);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,  UiUtils.dp(20)));
		container.addView(layout);
		backgroundDrawable = new GradientDrawable(
				Orientation.TOP_BOTTOM, new int[] {
						0xFFF0F0F0, 0xFFF0F0F0 });
		pressedDrawable = new GradientDrawable(
				Orientation.TOP_BOTTOM, new int[] {
						0xFFF0F0F0, 0xFFF0F0F0 });
		layout.setBackgroundDrawable(UiUtils.stateDrawable(
				backgroundDrawable, pressedDrawable));
		
		
		
	}

	    /**
	     * Holds one listener; a later call replaces the earlier one.
	     */
	    public void setListener(ActionListener l) {
	        listener = l;
	    }
	public interface ActionListener {
	        void onAction(int actionId);
	}
	@Override
	public void onClick(View v) {
		listener.onAction(1);
	}
}
