/*
 * Shows anti-addiction, real-name and failed top-up notices inside the title-bar dialog it
 * extends. The constructor adds a close button, a divider, a message view, a row of confirm,
 * spacer, real-name and known buttons, and a tip view to the inherited layouts. It then calls
 * updateState, which picks the title, the coloured message and the visible buttons for a numeric
 * state code. All four buttons share one AntiAddictionClickListener, which forwards each click to
 * the ActionListener given to setListener, passing the stage or type that updateState last wrote.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.sdk.ui.UiUtils;

public final class AntiAddictionDialog extends LoginTitleBar {
    /**
     * Fixed at 140dp high in the constructor; updateState fills it with text from buildMessage.
     */
    TextView messageView;
    /**
     * Created with no text, and every updateState call, for any state code, leaves it GONE.
     */
    TextView tipView;
    public ImageButton closeButton;
    public Button confirmButton;
    public Button realNameButton;
    public Button knownButton;
    /**
     * Field initializers run before the constructor body, so this is ready when the buttons below
     * register it.
     */
    private View.OnClickListener clickListener = new AntiAddictionClickListener(this);

    /**
     * Callbacks for the four buttons; the int arguments come from the stage and type fields at
     * click time.
     */
    public interface ActionListener {
        void onCloseClick(AntiAddictionDialog dialog);

        void onConfirmClick(AntiAddictionDialog dialog, int state);

        void onRealNameClick(AntiAddictionDialog dialog);

        void onKnownClick(AntiAddictionDialog dialog, int type);
    }

    /**
     * Stays null until setListener is called; the click listener reads it on each click, not at
     * construction.
     */
    ActionListener listener = null;

    // Even parts are drawn black, odd parts red.
    public SpannableStringBuilder buildMessage(String[] arr) {
        // Pieces are appended with no separator, so each string must carry its own spacing; an
        // empty array gives an empty builder.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        for (int i = 0; i < arr.length; ++i) {
            String s = arr[i];
            SpannableString ss = new SpannableString(s);
            // For the case 1 array of five pieces, indexes 1 and 3 turn red, picking out the minor
            // status and the 22:00 to 8:00 window, and the rest stay black.
            // SPAN_INCLUSIVE_INCLUSIVE lets text inserted later at either end of a piece take that
            // piece's colour.
            ss.setSpan(i % 2 == 0 ? new ForegroundColorSpan(Color.BLACK) : new ForegroundColorSpan(
                    Color.RED), 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ssb.append(ss);
        }
        return ssb;
    }

    /**
     * Written only by state 4 (value 1) and state 10 (value 2) and passed to onConfirmClick, so
     * the listener can tell the confirm button's return-to-login role from its got-it role; other
     * states leave it as it was.
     */
    public int stage;
    /**
     * Set to 1 after states 1 to 3, the playtime notices, and to 0 after states 4 to 10; it is
     * unchanged for any other code and passed to onKnownClick.
     */
    public int type;

    /**
     * Can be called again on a live dialog to switch notices: each call first resets the buttons,
     * then fills in one case. A code outside 1 to 10 only runs the reset, leaving the title and
     * message as they were.
     */
    public void updateState(int state, String forbidden) {
        // States 4 and 10 set every button themselves; all others, unknown codes included, show
        // only the known button. For example, state 6 ends with close, confirm and real-name
        // hidden and known shown.
        if (state != 4 && state != 10) {
            closeButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            realNameButton.setVisibility(View.GONE);
            knownButton.setVisibility(View.VISIBLE);
            tipView.setVisibility(View.GONE);
        }

        switch (state) {
            // States 1 to 3 are playtime notices for minors (night-time ban, holiday limit, daily
            // limit), and each marks type 1.
            case 1: {
                setTitle("防沉迷提醒");

                String[] arr = {"根据国家相关政策规定，由于您使用的账号是",
                        "未成年人", "（未满18周岁）身份信息，您在",
                        "22:00至8:00", "之间无法进行游戏，请合理安排游戏时间。"};
                messageView.setText(buildMessage(arr));
                type = 1;
            }
                break;
            case 2: {
                setTitle("防沉迷提醒");

                String[] arr = {"根据国家相关政策规定，由于您使用的账号是",
                        "未成年人", " (未满18周岁)身份信息，您在法定节假日每日游戏时长不能超过",
                        "3小时", "请合理安排游戏时间。"};
                messageView.setText(buildMessage(arr));
                type = 1;
            }
                break;
            case 3: {
                setTitle("防沉迷提醒");

                String[] arr = {"根据国家相关政策规定，由于您使用的账号是",
                        "未成年人", "（未满18周岁）身份信息，您每日游戏时长不能超过",
                        "1.5小时", "请合理安排游戏时间。"};
                messageView.setText(buildMessage(arr));
                type = 1;
            }
                break;
            case 4: {
                setTitle("实名认证");

                // The string comparison means null or any value other than "1" hides the close
                // button, leaving the user to pick confirm or real-name.
                if (forbidden != null && forbidden.equals("1")) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }

                // Confirm is relabelled here because state 10 gives the same button a different
                // text.
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText("返回登陆");
                realNameButton.setVisibility(View.VISIBLE);
                knownButton.setVisibility(View.GONE);

                tipView.setVisibility(View.GONE);

                String[] arr = {"根据国家相关政策规定，未实名认证的账号每日仅可使用",
                        "1小时", "且", "15天" , "内不允许重复使用，需要实名认证后才能继续使用。",};
                messageView.setText(buildMessage(arr));
                // stage 1 tells onConfirmClick that this confirm means returning to login.
                stage = 1;
                type = 0;
            }
                break;
            case 5: {
                // States 5 to 9 are top-up refusals by age band; only the message differs, and no
                // stage is set.
                setTitle("充值失败");
                String[] arr = {"根据国家相关规定，由于您使用的账号实名认证年龄未满8周岁，无法充值。",};
                messageView.setText(buildMessage(arr));
                type = 0;
            }
                break;
            case 6: {
                setTitle("充值失败");
                String[] arr = {
                        "根据国家相关规定，由于您使用的账号实名认证年龄未满16周岁，单次充值的金额不能超过",
                        "50元", "，且每月充值累计金额不能超过", "200元", "。",};
                messageView.setText(buildMessage(arr));
                type = 0;
            }
                break;
            case 7: {
                setTitle("充值失败");
                String[] arr = {
                        "根据国家相关规定，由于您使用的账号实名认证年龄未满16周岁，每月充值累计金额不能超过",
                        "200元", "。",};
                messageView.setText(buildMessage(arr));
                type = 0;
            }
                break;
            case 8: {
                setTitle("充值失败");
                String[] arr = {
                        "根据国家相关规定，由于您使用的账号实名认证年龄未满18周岁，单次充值的金额不能超过",
                        "100元", "，且每月充值累计金额不能超过", "400元", "。",};
                messageView.setText(buildMessage(arr));
                type = 0;
            }
                break;
            case 9: {
                setTitle("充值失败");
                String[] arr = {
                        "根据国家相关规定，由于您使用的账号实名认证年龄未满18周岁，每月充值累计金额不能超过",
                        "400元", "。",};
                messageView.setText(buildMessage(arr));
                type = 0;
            }
                break;
            case 10: {
                setTitle("充值失败");

                // Same close-button rule as state 4.
                if (forbidden != null && forbidden.equals("1")) {
                    closeButton.setVisibility(View.VISIBLE);
                } else {
                    closeButton.setVisibility(View.GONE);
                }

                realNameButton.setVisibility(View.VISIBLE);
                knownButton.setVisibility(View.GONE);

                tipView.setVisibility(View.GONE);

                String[] arr = {"根据国家相关规定，由于您使用的账号未实名认证，无法充值。",};
                messageView.setText(buildMessage(arr));
                // stage 2 marks confirm as acknowledging the unverified top-up refusal, not
                // returning to login.
                stage = 2;
                type = 0;

                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText("知道了");
            }
                break;
        }
    }

    public void setListener(ActionListener l) {
        listener = l;
    }

    /**
     * Builds every view before the final updateState call; state and forbidden are passed straight
     * through to it.
     */
    public AntiAddictionDialog(Context context, int state, String forbidden) {
        super(context);

        // Runs before the UiUtils.dp, selector and colour calls that follow.
        UiUtils.init(context);

        // The inherited back button is not used by this dialog.
        backButton.setVisibility(View.GONE);

        // This local shadows the field until the assignment further down; the field is what
        // updateState and the click listener compare against.
        ImageButton closeButton = new ImageButton(context);
        closeButton.setImageDrawable(UiUtils.selector("btn_close.png",
                "btn_close_pressed.png"));
        RelativeLayout.LayoutParams alp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A square button spareSize dp wide, offset from the top by twice topOffset and from the
        // right by spareMargin; all three sizes come from the parent class.
        alp1.width = UiUtils.dp(spareSize);
        alp1.height = UiUtils.dp(spareSize);
        alp1.topMargin = UiUtils.dp(topOffset * 2);
        alp1.rightMargin = UiUtils.dp(spareMargin);
        alp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        alp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButton.setLayoutParams(alp1);
        // A null background leaves only the normal and pressed images from the selector visible.
        closeButton.setBackgroundDrawable(null);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.closeButton = closeButton;
        this.closeButton.setOnClickListener(clickListener);
        dialogLayout.addView(this.closeButton);

        // A 2dp light-grey divider between the title bar and the message.
        View lineView0 = new View(context);
        LinearLayout.LayoutParams clp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                UiUtils.dp(2));
        lineView0.setLayoutParams(clp0);
        lineView0.setBackgroundColor(Color.LTGRAY);
        contentLayout.addView(lineView0);

        LinearLayout linearLayout = new LinearLayout(context);
        LinearLayout.LayoutParams clp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        clp1.topMargin = UiUtils.dp(15);
        linearLayout.setLayoutParams(clp1);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.TOP);
        new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000,
                0x00000000,});
        contentLayout.addView(linearLayout);

        TextView mv = new TextView(context);
        mv.setText("");
        // Adds 20 pixels of extra space between lines at a 1.0 multiplier.
        mv.setLineSpacing(20, 1);
        int color = Color.BLACK;
        mv.setTextColor(UiUtils.colorStateList(color, color));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The height is fixed at 140dp instead of wrapping, so the button row sits at the same
        // place whichever message is shown.
        lp.height = UiUtils.dp(140);
        mv.setLayoutParams(lp);
        // Plain setTextSize takes scaled pixels, unlike the buttons, which pass a pixel size from
        // UiUtils.dp.
        mv.setTextSize(17);
        this.messageView = mv;
        linearLayout.addView(mv);

        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llp2.topMargin = UiUtils.dp(0);
        linearLayout2.setLayoutParams(llp2);
        // A fixed id so that the tip container below can be placed BELOW this row by rule.
        linearLayout2.setId(100010100);
        contentLayout.addView(linearLayout2);

        Button confirmButton = new Button(context);
        LinearLayout.LayoutParams llp0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                UiUtils.dp(45));
        // Weights of 1 here, 1 on the spacer and 10 on the real-name button share the row's spare
        // width 1:1:10 when states 4 and 10 show all three.
        llp0.weight = 1.0F;
        confirmButton.setLayoutParams(llp0);
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(20));
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setText("返回登陆");
        Drawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff999999,
                0xff999999});
        // Grey and the shared accent colour form the two backgrounds handed to
        // UiUtils.stateDrawable.
        Drawable drawable2 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{LoginStyle.accentColor,
                LoginStyle.accentColor});

        ((GradientDrawable) drawable).setCornerRadius(UiUtils.dp(3));
        ((GradientDrawable) drawable2).setCornerRadius(UiUtils.dp(3));
        confirmButton.setBackgroundDrawable(UiUtils.stateDrawable(drawable,
                drawable2));
        this.confirmButton = confirmButton;
        this.confirmButton.setOnClickListener(clickListener);
        linearLayout2.addView(this.confirmButton);

        // An empty TextView that only takes up space between confirm and real-name; no state hides
        // it.
        TextView lineView = new TextView(context);
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                UiUtils.dp(45));
        lineView.setLayoutParams(tlp);
        // The weight is set after setLayoutParams, but on the same params object, so it still
        // applies when the row is measured.
        tlp.weight = 1.0F;
        lineView.setText("");
        linearLayout2.addView(lineView);

        Button button = new Button(context);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, UiUtils.dp(45));
        lp2.weight = 10.0F;
        button.setLayoutParams(lp2);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(20));
        button.setTextColor(Color.WHITE);
        button.setText("实名认证");
        // Two shades of orange, the same pair the known button uses.
        Drawable drawable3 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffff7800,
                0xffff7800});
        Drawable drawable4 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffec6f00,
                0xffec6f00});

        ((GradientDrawable) drawable3).setCornerRadius(UiUtils.dp(3));
        ((GradientDrawable) drawable4).setCornerRadius(UiUtils.dp(3));
        button.setBackgroundDrawable(UiUtils.stateDrawable(drawable3,
                drawable4));

        this.realNameButton = button;
        this.realNameButton.setOnClickListener(clickListener);
        linearLayout2.addView(this.realNameButton);
        // Hidden until updateState shows it for state 4 or 10.
        this.realNameButton.setVisibility(View.GONE);

        Button button2 = new Button(context);
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dp(45));
        button2.setLayoutParams(lp3);
        button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(20));
        button2.setTextColor(Color.WHITE);
        button2.setText("知道了");
        Drawable drawable5 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffff7800,
                0xffff7800});
        Drawable drawable6 = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffec6f00,
                0xffec6f00});
        ((GradientDrawable) drawable5).setCornerRadius(UiUtils.dp(3));
        ((GradientDrawable) drawable6).setCornerRadius(UiUtils.dp(3));
        button2.setBackgroundDrawable(UiUtils.stateDrawable(drawable5,
                drawable6));
        // Hidden here, but updateState shows it for every state except 4 and 10.
        button2.setVisibility(View.GONE);

        this.knownButton = button2;
        this.knownButton.setOnClickListener(clickListener);
        linearLayout2.addView(this.knownButton);

        // Holds the tip view below the button row, aligned to the bottom, with its content
        // centred.
        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rlp.addRule(RelativeLayout.BELOW, linearLayout2.getId());
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rl.setGravity(Gravity.CENTER);
        contentLayout.addView(rl, rlp);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams rlp22 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(rlp22);
        // A small light-grey secondary line, sized in pixels from UiUtils.dp(12).
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(12));
        textView.setTextColor(UiUtils.colorStateList(Color.LTGRAY, Color.LTGRAY));
        tipView = textView;
        rl.addView(tipView);

        // Must come last, because updateState touches the buttons, messageView and tipView, which
        // are only set above; calling it earlier would hit null fields.
        updateState(state, forbidden);
    }

    /**
     * Only forwards to the parent title bar and adds no behaviour of its own.
     */
    @Override
    void setTitle(String title) {
        super.setTitle(title);
    }
}
