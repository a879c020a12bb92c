/*
 * Builds a real-name verification dialog on top of LoginTitleBar. It holds a close button, a
 * bordered box with a name field and an ID-number field, a format hint, a confirm button and a
 * notice line. Submitting, through the confirm button or the keyboard's Done action on the ID
 * field, calls Callback.onSubmit with both fields' trimmed text. The close button calls
 * Callback.onCloseClicked. The callback starts null, so setCallback must run before either action
 * is handled.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.sdk.ui.UiUtils;

public final class RealNameView extends LoginTitleBar {
  /**
   * Receives the two user actions. Nothing is validated here, so empty strings reach onSubmit
   * unchanged.
   */
  public static interface Callback {
    public void onCloseClicked(RealNameView realnameview);

    public void onSubmit(
        RealNameView realnameview, String name, String idNumber);
  }

  public final AccountInputField idInput;
  private TextView.OnEditorActionListener editorListener;
  private View.OnClickListener clickListener;
  public final AccountInputField nameInput;

  /**
   * Package-private so RealNameClickListener can reach it; it stays null until setCallback is
   * called.
   */
  Callback callback;
  public final Button submitButton;
  public ImageButton closeButton;

  public RealNameView(Context context)
  {
    super(context);
    editorListener = new EditorSubmitListener(this);
    clickListener = new RealNameClickListener(this);
    callback = null;

    RelativeLayout.LayoutParams closeParams;

    // Initialised before the dp conversions and image loads that follow.
    UiUtils.init(context);
    setTitle("实名认证");
    // Hides the inherited back button; the close button built below is wired to onCloseClicked
    // instead.
    backButton.setVisibility(View.GONE);

    ImageButton closeImage = new ImageButton(context);
    Drawable drawable = UiUtils.selector("btn_close.png", "btn_close_pressed.png");
    closeImage.setImageDrawable(drawable);
    closeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    closeParams.width = UiUtils.dp(spareSize);
    closeParams.height = UiUtils.dp(spareSize);
    closeParams.topMargin = UiUtils.dp(topOffset * 2);
    closeParams.rightMargin = UiUtils.dp(spareMargin);
    closeParams.addRule(11);
    closeParams.addRule(10);
    closeImage.setLayoutParams(closeParams);
    closeImage.setBackgroundDrawable(null);
    closeImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    closeButton = closeImage;
    closeButton.setOnClickListener(clickListener);
    dialogLayout.addView(closeButton);

    LinearLayout layout1 = new LinearLayout(context);
    LinearLayout.LayoutParams layout1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    layout1Params.topMargin = UiUtils.dp(5.0F);
    layout1.setLayoutParams(layout1Params);
    layout1.setOrientation(LinearLayout.VERTICAL);
    layout1.setGravity(Gravity.CENTER);

    // A transparent fill with a 1dp border in BaseInputField's border colour and 3dp corners
    // frames the two fields as one box.
    GradientDrawable drawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, 0});
    drawable1.setCornerRadius(UiUtils.dp(3.0F));
    drawable1.setStroke(UiUtils.dp(1.0F), BaseInputField.borderColor);
    layout1.setBackgroundDrawable(drawable1);
    contentLayout.addView(layout1);

    // Both fields reuse AccountInputField with its arrow hidden, so they keep its 20-character
    // limit.
    nameInput = new AccountInputField(context);
    nameInput.editText.setHint("真实姓名");
    nameInput.arrowButton.setVisibility(View.GONE);
    nameInput.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PHONETIC);
    layout1.addView(nameInput.container);

    // A 1dp light-grey line separates the name row from the ID row.
    View view = new View(context);
    view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dp(1.0f)));
    view.setBackgroundColor(Color.LTGRAY);
    layout1.addView(view);

    idInput = new AccountInputField(context);
    idInput.editText.setHint("身份证号码");
    idInput.arrowButton.setVisibility(View.GONE);
    idInput.icon.setImageDrawable(UiUtils.loadDrawable("new_IDCardNo.png"));
    // Only the ID field gets the Done listener, since it is the last field in the form.
    idInput.editText.setOnEditorActionListener(editorListener);
    layout1.addView(idInput.container);

    TextView infoView = new TextView(context);
    LinearLayout.LayoutParams infoLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    infoLayout.topMargin = UiUtils.dp(5F);
    infoView.setLayoutParams(infoLayout);
    // Hint showing the expected ID-number format.
    infoView.setText("身份证格式如：440106198101010155");
    infoView.setTextSize(0, UiUtils.dp(13.0F));
    infoView.setTextColor(UiUtils.colorStateList(Color.LTGRAY, Color.LTGRAY));
    infoView.setGravity(Gravity.CENTER);
    infoView.setEnabled(true);
    contentLayout.addView(infoView);

    LinearLayout submitLayout = new LinearLayout(context);
    // The id is set so that the notice container below can be placed BELOW this row by rule.
    submitLayout.setId(spareViewId);
    LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    buttonLayout.topMargin = UiUtils.dp(20.0F);
    submitLayout.setLayoutParams(buttonLayout);
    submitLayout.setOrientation(LinearLayout.HORIZONTAL);
    submitLayout.setGravity(Gravity.CENTER);
    submitLayout.setPadding(0, 0, 0, 0);
    contentLayout.addView(submitLayout);

    new Button(context);
    Button submitButton = new Button(context);
    LinearLayout.LayoutParams submitLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dp(45.0f));
    // Weight 1 together with MATCH_PARENT lets the button fill the row's width.
    submitLayoutParams.weight = 1;
    submitButton.setLayoutParams(submitLayoutParams);
    submitButton.setTextSize(0, UiUtils.dp(20.0f));
    submitButton.setTextColor(Color.WHITE);
    submitButton.setText("确定");
    submitButton.setPadding(0, 0, 0, 0);
    // These are the normal and pressed fills, passed to stateDrawable in that order.
    GradientDrawable submitDrawable1 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffff7800, 0xffff7800});
    GradientDrawable submitDrawable2 = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffec6f00, 0xffec6f00});
    submitDrawable1.setCornerRadius(UiUtils.dp(3f));
    submitDrawable2.setCornerRadius(UiUtils.dp(3f));
    submitButton.setBackgroundDrawable(UiUtils.stateDrawable(submitDrawable1, submitDrawable2));
    this.submitButton = submitButton;
    this.submitButton.setOnClickListener(clickListener);
    submitLayout.addView(this.submitButton);

    // The notice sits in a RelativeLayout with BELOW and ALIGN_PARENT_BOTTOM rules against the
    // submit row, and its text is centred inside it.
    RelativeLayout byNationLayout = new RelativeLayout(context);
    RelativeLayout.LayoutParams byNationLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    byNationLayoutParams.addRule(RelativeLayout.BELOW, submitLayout.getId());
    byNationLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    byNationLayout.setGravity(Gravity.CENTER);
    contentLayout.addView(byNationLayout, byNationLayoutParams);

    TextView byNationView = new TextView(context);
    RelativeLayout.LayoutParams byNationParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    byNationParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    byNationView.setLayoutParams(byNationParams);
    byNationView.setTextSize(0, UiUtils.dp(13.0F));
    byNationView.setTextColor(UiUtils.colorStateList(Color.LTGRAY, Color.LTGRAY));

    // Notice that users must complete real-name verification under national rules.
    byNationView.setText("根据国家规定，游戏用户需进行实名认证。");

    byNationView.setEnabled(true);
    byNationLayout.addView(byNationView);

  }

  /**
   * Reads both fields at call time and trims surrounding whitespace, so "  abc  " becomes "abc";
   * empty fields arrive as empty strings.
   */
  public void submit() {
    callback.onSubmit(
        this, nameInput.editText
            .getText().toString().trim(),
        idInput.editText
            .getText().toString().trim());
  }

  /**
   * The callback may be replaced at any time; each submit or close click uses whichever callback
   * is set at that moment.
   */
  public void setCallback(Callback callback) {
    this.callback = callback;
  }
}
