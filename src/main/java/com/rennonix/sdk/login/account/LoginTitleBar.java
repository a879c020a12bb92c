/*
 * Builds the framed dialog used by the login screens. It is a RelativeLayout sized by screen
 * orientation and then clamped to fit the screen. It holds a centred title, a hidden
 * customer-service label, a back button at the top left and a vertical content area below the
 * title band. The constructor is protected, so instances come from subclasses or this package,
 * which fill contentLayout. The static dp sizes are also read by LoadingView so its overlay
 * matches the dialog.
 */
package com.rennonix.sdk.login.account;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.sdk.ui.UiUtils;

public class LoginTitleBar extends FloatingView {
    /**
     * These ids are set on the content layout and the title view built below.
     */
    public static int contentLayoutId = 100663297;
    public static int spareViewId = 100663298;
    public static int titleViewId = 100663299;
    /**
     * Dialog size in dp for each orientation, before the screen clamp in the constructor.
     */
    public static int landscapeWidth = 380;
    public static int landscapeHeight = 280;
    public static int portraitWidth = 340;
    public static int portraitHeight = 280;

    /**
     * Vertical metrics in dp add up to the header band: the content starts at 15 + 24 + 15 = 54dp
     * from the top.
     */
    public static int titleHeight = 24;
    public static int backButtonInset = 20;
    public static int titleTopMargin = 15;
    public static int contentGap = 15;
    public static int topOffset = 3;
    public static int spareMargin = 10;
    public static int spareSize = 44;
    /**
     * Horizontal paddings in dp. Landscape raises both to 25 before the back button and the
     * content area use them.
     */
    public int leftPadding = 15;
    public int rightPadding = 15, spareOffset = 15;
    protected final String loginTitleImage = "base_login_title_login2.png";
    protected final String registerTitleImage = "base_login_title_reg2.png";
    protected final String bindTitleImage = "base_login_title_bind2.png";
    public final ImageButton backButton;
    final LinearLayout contentLayout;
    final TextView titleView;
    final TextView serviceView;
    final ViewGroup dialogLayout;

    protected LoginTitleBar(Context context) {
        super(context);
        // UiUtils is set up with the context before its screen size and dp conversions are read
        // below.
        UiUtils.init(context);


        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(-2, -2);
        titleParams.gravity = Gravity.CENTER;
        if (UiUtils.screenWidth > UiUtils.screenHeight) {
            titleParams.width = UiUtils.dp(landscapeWidth);
            titleParams.height = UiUtils.dp(landscapeHeight);
            leftPadding = 25;
            rightPadding = 25;
        } else {
            titleParams.width = UiUtils.dp(portraitWidth);
            titleParams.height = UiUtils.dp(portraitHeight);
            // In portrait the width is first cut to the screen width minus 20dp.
            if (titleParams.width > UiUtils.screenWidth - UiUtils.dp(20.0F)) {
                titleParams.width = (UiUtils.screenWidth - UiUtils.dp(20.0F));
            }
        }
        // Both sides are then capped at the screen size less 10dp each side. Example: at 2 pixels
        // per dp the landscape 380dp is 760px, so on a 700px-wide screen the cap is 700 - 40 =
        // 660px and the width becomes 660.
        int tempWidth = UiUtils.screenWidth - UiUtils.dp(10.0F) * 2;
        int tempHeight = UiUtils.screenHeight - UiUtils.dp(10.0F) * 2;
        if (titleParams.width > tempWidth) {
            titleParams.width = tempWidth;
        }
        if (titleParams.height > tempHeight) {
            titleParams.height = tempHeight;
        }

        // The inner layout is the visible dialog. It goes into the inherited rootLayout field,
        // which this local variable's name hides.
        TitleBarLayout rootLayout = new TitleBarLayout(this, context);
        rootLayout.setLayoutParams(titleParams);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        this.rootLayout.addView(rootLayout);
        this.dialogLayout = rootLayout;

        TextView titleView = new TextView(context);
        titleView.setText("");
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams2 = new RelativeLayout.LayoutParams(-1, -2);
        titleParams2.height = UiUtils.dp(titleHeight);
        // Rule 10 aligns to the parent's top and rule 14 centres horizontally. With a top margin
        // of 15 + 3 = 18dp, the title sits centred in the header band.
        titleParams2.addRule(10);
        titleParams2.addRule(14);
        titleParams2.topMargin = UiUtils.dp(titleTopMargin + topOffset);
        titleView.setLayoutParams(titleParams2);
        titleView.getPaint().setFakeBoldText(true);
        // Unit 0 is pixels, matching the value already converted by UiUtils.dp.
        titleView.setTextSize(0, UiUtils.dp(20.0F));
        titleView.setId(titleViewId);
        titleView.setTextColor(-1);
        this.titleView = titleView;
        this.dialogLayout.addView(this.titleView);

        TextView customerserviceView = new TextView(context);
        customerserviceView.setText("客服");
        titleParams2 = new RelativeLayout.LayoutParams(-2, -2);
        // The label is 15 + 24 + 15 + 3 = 57dp tall and pinned top-right by rule 11. It spans the
        // header band and stays GONE until shown.
        titleParams2.height = UiUtils.dp(titleTopMargin + titleHeight + contentGap + topOffset);
        titleParams2.addRule(11);
        titleParams2.addRule(14);
        titleParams2.topMargin = UiUtils.dp(topOffset);
        titleParams2.rightMargin = UiUtils.dp(25.0F);
        customerserviceView.setLayoutParams(titleParams2);
        customerserviceView.getPaint().setFakeBoldText(true);
        customerserviceView.setTextColor(-1);
        customerserviceView.setTextSize(0, UiUtils.dp(20.0F));
        customerserviceView.setGravity(Gravity.CENTER);
        this.serviceView = customerserviceView;
        this.serviceView.setVisibility(View.GONE);
        this.dialogLayout.addView(this.serviceView);


        ImageButton imageButton = new ImageButton(context);
        imageButton.setImageDrawable(UiUtils.selector("base_login_btn_back.png", "base_login_btn_back_pressed.png"));

        // 12dp padding on each side of the 44dp (24 + 20) button leaves a 20dp icon and widens the
        // touch area.
        int i = UiUtils.dp(12);
        imageButton.setPadding(i, i, i, i);
        RelativeLayout.LayoutParams titleParams3 = new RelativeLayout.LayoutParams(-1, -2);
        titleParams3.width = UiUtils.dp(24 + backButtonInset);
        titleParams3.height = UiUtils.dp(24 + backButtonInset);
        titleParams3.addRule(10);
        titleParams3.addRule(9);

        // The 12dp padding is subtracted so the icon itself lines up. Top margin = 15 - 12 + (24 -
        // 20) / 2 + 3 = 8dp. The left margin is 3dp in portrait and 13dp in landscape, so the
        // icon's edge meets the content padding.
        titleParams3.topMargin = UiUtils.dp(titleTopMargin - 12 + (titleHeight - backButtonInset) / 2 + topOffset);
        titleParams3.leftMargin = UiUtils.dp(leftPadding - 12);
        imageButton.setLayoutParams(titleParams3);
        // Clearing the background removes the default button frame, so only the image drawable
        // shows.
        imageButton.setBackgroundDrawable(null);
        imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
        this.backButton = imageButton;
        this.dialogLayout.addView(this.backButton);


        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        // The content fills the dialog below the 54dp header band.
        params.topMargin = UiUtils.dp(titleTopMargin + titleHeight + contentGap);
        contentView.setLayoutParams(params);
        // The side padding is read after the orientation check, so landscape content gets 25dp
        // margins.
        contentView.setPadding(UiUtils.dp(leftPadding), 0, UiUtils.dp(rightPadding), 0);

        this.contentLayout = contentView;
        this.contentLayout.setId(contentLayoutId);
        this.dialogLayout.addView(this.contentLayout);
    }


    /**
     * The title starts white. Setting it also switches the colour.
     */
    void setTitle(String title) {
        this.titleView.setText(title);
        this.titleView.setTextColor(0xffff7800);
    }

}
