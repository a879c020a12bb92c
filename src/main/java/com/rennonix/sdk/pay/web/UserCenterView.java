/*
 * Builds a scrolling user-center page with three white cards (account, red-packet wallet, customer
 * service) and a bottom spacer, plus a full-size loading layer stacked above them. The constructor
 * lays down a background view and a ScrollView holding one RelativeLayout, then calls the four
 * build methods. Each card sits BELOW the previous card's id, and those ids, offsets from
 * SdkContext.idSdkBase, form the vertical chain. Each view given this as its click listener ends
 * up in onClick, which passes the view's id to the OnActionListener set through setListener. The
 * loading layer lives in static fields, so showLoading and hideLoading act on the most recently
 * built instance.
 */
package com.rennonix.sdk.pay.web;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennonix.sdk.floatball.SdkContext;
import com.rennonix.sdk.ui.UiUtils;

public class UserCenterView extends FrameLayout implements View.OnClickListener {

    /**
     * Static: each new UserCenterView overwrites both fields, so earlier instances no longer
     * respond to the static show/hide calls. Before any instance exists, both are null.
     */
    private static LoadingOverlay loadingView;
    private static FrameLayout loadingContainer;
    public Context context;
    public View backgroundView;
    public GradientDrawable backgroundDrawable;
    public RelativeLayout.LayoutParams layoutParams;
    public LinearLayout.LayoutParams linearParams;
    public RelativeLayout contentContainer;
    /**
     * ARGB colors. accentColor fills the primary buttons and colors the logout text, the currency
     * sign and the red-packet status text.
     */
    public int accentColor=0xffff7800;
    public int mutedColor=0xff888888;
    public RelativeLayout accountSection;
    public TextView accountNameText,accountHintText;
    public TextView changePasswordButton;
    public TextView realNameButton;

    public RelativeLayout redPacketSection;
    public TextView balanceText;
    public TextView withdrawButton;
    public TextView walletDetailButton;
    public TextView redPacketStatusText;

    public RelativeLayout serviceSection;
    public TextView contactServiceButton;
    public RelativeLayout spacerSection;

    private OnActionListener listener;

    /**
     * Hides the layer first and then calls hide on the overlay. If no instance has been built yet,
     * both fields are null and nothing happens.
     */
    public static void hideLoading() {
        if (loadingContainer != null) {
            loadingContainer.setVisibility(GONE);
        }
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * Runs in the reverse order of hideLoading: the overlay gets the message before the layer
     * covering the page becomes visible.
     */
    public static void showLoading(String message) {
        if (loadingView != null) {
            loadingView.show(message);
        }
        if (loadingContainer != null) {
            loadingContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns a 40dp white row with the bold title 10dp from the left and a 1dp light divider
     * along the bottom. It reassigns the shared layoutParams and backgroundDrawable fields, so
     * callers must build fresh params after calling it, as the section builders do.
     */
    public RelativeLayout createHeaderRow(String titleText){
        RelativeLayout headerRow= new RelativeLayout(context);
        layoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(40));
        headerRow.setLayoutParams(layoutParams);
        backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        headerRow.setBackgroundDrawable(backgroundDrawable);
        // A full-size white view behind the title and divider.
        View filler=new View(context);
        layoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(40));
        filler.setLayoutParams(layoutParams);
        backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        filler.setBackgroundDrawable(backgroundDrawable);
        headerRow.addView(filler);
        TextView headerText= new TextView(context);
        layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(UiUtils.dp(10),0,0,0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        headerText.setLayoutParams(layoutParams);

        backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        headerText.setBackgroundDrawable(backgroundDrawable);

        headerRow.addView(headerText);
        headerText.setText(titleText);
        headerText.getPaint().setFakeBoldText(true);

        headerText.setTextColor(0xff000000);
        // The size is in pixels, so dp()'s result is the final size and the font scale does not
        // apply.
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(16));

        View line=new View(context);
        layoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(1));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        line.setLayoutParams(layoutParams);
        backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xfff2f2f2, 0xfff2f2f2});
        line.setBackgroundDrawable(backgroundDrawable);
        headerRow.addView(line);
        return headerRow;
    }

    /**
     * Builds a centered label with a top-to-bottom gradient from bgColor1 to bgColor2, a 1dp
     * border in borderColor and dp(radius) corners. Example: with the 70x30dp params every caller
     * uses, radius 15 is half the height, so both ends come out fully round. Passing the same
     * color twice gives a flat fill.
     */
    public TextView createButton(String text,int textColor,int bgColor1,int bgColor2,int borderColor,int radius) {
        GradientDrawable backgroundDrawable = new GradientDrawable
                (GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffd8d8d8,0xffd8d8d8});
        TextView button=new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setTextColor(textColor);
        backgroundDrawable=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{bgColor1,bgColor2});
        backgroundDrawable.setStroke(UiUtils.dp(1),borderColor);
        backgroundDrawable.setCornerRadius(UiUtils.dp(radius));
        button.setBackgroundDrawable(backgroundDrawable);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX,UiUtils.dp(12));
        return button;
    }

    public UserCenterView(Context context) {
        super(context);
        this.context = context;

        this.setBackgroundColor(0xfff2f2f2);

        // Bottom layer of the stack: a plain view in the page color, lying under the scroll view.
        backgroundView = new View(context);
        linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        backgroundView.setLayoutParams(linearParams);
        backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffefeff4, 0xffefeff4});
        backgroundView.setBackgroundDrawable(backgroundDrawable);
        addView(backgroundView);

        // The scroll view is the second child, so the cards draw above the background view and
        // below the loading layer added later.
        ScrollView mainScroll=new ScrollView(context);
        mainScroll.setVerticalScrollBarEnabled(false);
        linearParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        mainScroll.setLayoutParams(linearParams);
        backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffefeff4, 0xffefeff4});
        mainScroll.setBackgroundDrawable(backgroundDrawable);
        addView(mainScroll);

        // The only child of the scroll view, since a ScrollView takes a single direct child. All
        // cards are positioned inside it by id rules, with a 10dp inset.
        contentContainer = new RelativeLayout(context);
        layoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(UiUtils.dp(10),UiUtils.dp(10),UiUtils.dp(10),UiUtils.dp(10));
        contentContainer.setLayoutParams(layoutParams);
        backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffefeff4, 0xffefeff4});
        contentContainer.setBackgroundDrawable(backgroundDrawable);
        mainScroll.addView(contentContainer);
        // The sections chain by id with BELOW: red packet below account (base+0), service below
        // red packet (base+8), spacer below service (base+12). Renumbering any of these ids breaks
        // the stacking, and a card without its rule would sit at the top of the container,
        // overlapping the others.
        buildAccountSection(context);
        buildRedPacketSection(context);
        buildServiceSection(context);
        buildSpacer(context);

        // Added last, so when visible it covers the whole page on top of the scroll view.
        loadingContainer = new FrameLayout(context);
        loadingContainer.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingContainer.setEnabled(false);
        addView(loadingContainer);

        // A new overlay replaces the static one here, and its root goes into this instance's
        // loading layer.
        loadingView = new LoadingOverlay(context);
        loadingContainer.addView(loadingView.getRootView());


        // Stays hidden until showLoading is called.
        loadingContainer.setVisibility(GONE);
    }

    /**
     * Service card: 150dp tall, placed below the red-packet card (base+8), with a header row
     * (base+11) above a 120dp area. That area holds a centered block stacking the contact button
     * (base+13), a contact line (base+14) and the service hours, each anchored BELOW the previous
     * id.
     */
    public void buildServiceSection(Context context){
        serviceSection=new RelativeLayout(context);
        serviceSection.setId(SdkContext.idSdkBase+12);
        layoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,UiUtils.dp(150));
        layoutParams.setMargins(UiUtils.dp(0),UiUtils.dp(5),UiUtils.dp(0),UiUtils.dp(5));
        layoutParams.addRule(RelativeLayout.BELOW,SdkContext.idSdkBase+8);
        serviceSection.setLayoutParams(layoutParams);
        backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        serviceSection.setBackgroundDrawable(backgroundDrawable);
        contentContainer.addView(serviceSection);
        // createHeaderRow overwrites layoutParams, which is why fresh params are built for
        // serviceLayout below.
        RelativeLayout headerRow = createHeaderRow("我的客服");
        headerRow.setId(SdkContext.idSdkBase+11);
        serviceSection.addView(headerRow);
        RelativeLayout serviceLayout=new RelativeLayout(context);
        layoutParams=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,UiUtils.dp(120));
        layoutParams.addRule(RelativeLayout.BELOW,SdkContext.idSdkBase+11);
        serviceLayout.setLayoutParams(layoutParams);
        serviceSection.addView(serviceLayout);
        RelativeLayout serviceContent=new RelativeLayout(context);
        layoutParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        serviceContent.setLayoutParams(layoutParams);
        // Tapping this button reports SdkContext.idSdkBase+13 to the listener through onClick.
        contactServiceButton = createButton("联系客服",0xffffffff,accentColor,accentColor,0xffffffff,15);
        layoutParams = new RelativeLayout.LayoutParams(UiUtils.dp(70), UiUtils.dp(30));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(UiUtils.dp(0), UiUtils.dp(0), UiUtils.dp(0), UiUtils.dp(0));
        contactServiceButton.setId(SdkContext.idSdkBase+13);
        contactServiceButton.setLayoutParams(layoutParams);
        contactServiceButton.setOnClickListener(this);
        serviceContent.addView(contactServiceButton);
        TextView hintPhoneText = new TextView(context);
        hintPhoneText.setId(SdkContext.idSdkBase+14);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(UiUtils.dp(0), UiUtils.dp(5), UiUtils.dp(0), UiUtils.dp(0));
        layoutParams.addRule(RelativeLayout.BELOW, SdkContext.idSdkBase+13);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hintPhoneText.setLayoutParams(layoutParams);
        serviceContent.addView(hintPhoneText);
        // Fixed text; nothing in this view changes it after construction.
        hintPhoneText.setText("QQ客服：123456789");

        TextView hintServiceTimeText = new TextView(context);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(UiUtils.dp(0), UiUtils.dp(5), UiUtils.dp(0), UiUtils.dp(0));
        layoutParams.addRule(RelativeLayout.BELOW, SdkContext.idSdkBase+14);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hintServiceTimeText.setLayoutParams(layoutParams);
        hintServiceTimeText.setText("服务时间：9:00-18:00(工作日)");
        serviceContent.addView(hintServiceTimeText);
        serviceLayout.addView(serviceContent);

    }
    /**
     * Replaces any earlier listener; passing null makes clicks do nothing.
     */
    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the id of the tapped view: in this layout, idSdkBase plus 4, 7, 13, 15, 16, 17 or
     * 18.
     */
    public interface OnActionListener {
        void onActionClick(int actionId);
    }

    /**
     * An empty 10dp block below the service card (base+12), leaving space at the bottom of the
     * scrolled content.
     */
    public void buildSpacer(Context context) {
        spacerSection = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(10));
        layoutParams.setMargins(UiUtils.dp(0), UiUtils.dp(0), UiUtils.dp(0), UiUtils.dp(0));
        layoutParams.addRule(RelativeLayout.BELOW, SdkContext.idSdkBase+12);
        spacerSection.setLayoutParams(layoutParams);
        contentContainer.addView(spacerSection);
    }

    /**
     * Account card with id base+0, which the red-packet card anchors to. It holds a 40dp header
     * row (base+1) with a right-aligned logout text (base+15), and a 60dp body with an icon
     * (base+2), a name line (base+3) above a clickable hint line (base+16), and two buttons. The
     * 40 + 60 rows fill the card's 100dp height.
     */
    public void buildAccountSection(Context context) {
        accountSection = new RelativeLayout(context);
        accountSection.setId(SdkContext.idSdkBase+0);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(100));
        layoutParams.setMargins(UiUtils.dp(0), UiUtils.dp(10), UiUtils.dp(0),UiUtils.dp(5));
        accountSection.setLayoutParams(layoutParams);
        backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        accountSection.setBackgroundDrawable(backgroundDrawable);
        contentContainer.addView(accountSection);

        // The header id base+1 lets the body row sit below it.
        RelativeLayout headerRow = createHeaderRow("我的账号");
        headerRow.setId(SdkContext.idSdkBase+1);
        accountSection.addView(headerRow);

        TextView logoutButton=new TextView(context);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, UiUtils.dp(30));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(UiUtils.dp(0), UiUtils.dp(0), UiUtils.dp(10), UiUtils.dp(0));
        logoutButton.setGravity(Gravity.CENTER);
        logoutButton.setLayoutParams(layoutParams);
        headerRow.addView(logoutButton);
        logoutButton.setText("注销账号");
        logoutButton.setBackgroundColor(0xffffffff);
        logoutButton.setTextColor(accentColor);
        logoutButton.setId(SdkContext.idSdkBase+15);
        // Reports idSdkBase+15 through onClick.
        logoutButton.setOnClickListener(this);

        RelativeLayout bodyRow = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(60));
        layoutParams.addRule(RelativeLayout.BELOW, SdkContext.idSdkBase+1);
        bodyRow.setLayoutParams(layoutParams);
        accountSection.addView(bodyRow);

        ImageView accountIcon = new ImageView(context);
        layoutParams = new RelativeLayout.LayoutParams(UiUtils.dp(40), UiUtils.dp(40));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(UiUtils.dp(10), UiUtils.dp(5), UiUtils.dp(5), UiUtils.dp(5));
        accountIcon.setLayoutParams(layoutParams);
        accountIcon.setId(SdkContext.idSdkBase+2);
        bodyRow.addView(accountIcon);

        Drawable drawable;

        drawable = UiUtils.loadDrawable("base_left_mine.png");


        accountIcon.setImageDrawable(drawable);

        RelativeLayout accountInfoContainer = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // The name, the hint and both buttons are children of this block rather than of bodyRow,
        // so their ALIGN_PARENT_RIGHT and LEFT_OF rules resolve inside it.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, SdkContext.idSdkBase+2);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        accountInfoContainer.setLayoutParams(layoutParams);
        bodyRow.addView(accountInfoContainer);

        accountNameText = new TextView(context);
        accountNameText.getPaint().setFakeBoldText(true);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        accountNameText.setId(SdkContext.idSdkBase+3);
        accountNameText.setLayoutParams(layoutParams);
        accountInfoContainer.addView(accountNameText);
        // Placeholder text, shown until the text is changed.
        accountNameText.setText("----");
        accountNameText.setTextColor(0xff000000);
        accountNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(15));

        accountHintText = new TextView(context);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, SdkContext.idSdkBase+3);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        accountHintText.setLayoutParams(layoutParams);
        accountInfoContainer.addView(accountHintText);
        accountHintText.setText("-----");
        accountHintText.setId(SdkContext.idSdkBase+16);
        // The hint line is clickable too and reports idSdkBase+16.
        accountHintText.setOnClickListener(this);

        changePasswordButton = createButton("修改密码",0xffffffff,accentColor,accentColor,0xffffffff,15);
        layoutParams = new RelativeLayout.LayoutParams(UiUtils.dp(70), UiUtils.dp(30));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(UiUtils.dp(0), UiUtils.dp(0), UiUtils.dp(10), UiUtils.dp(0));
        changePasswordButton.setLayoutParams(layoutParams);
        // This id is also the LEFT_OF anchor for the real-name button, so the two must change
        // together.
        changePasswordButton.setId(SdkContext.idSdkBase + 4);
        accountInfoContainer.addView(changePasswordButton);
        changePasswordButton.setOnClickListener(this);



        // Outlined style: black text, white fill and a light grey 1dp border, the same look as the
        // wallet-detail button.
        realNameButton = createButton("实名认证",0xff000000,0xffffffff,0xffffffff,0xffd8d8d8,15);
        realNameButton.setId(SdkContext.idSdkBase + 17);
        layoutParams = new RelativeLayout.LayoutParams(UiUtils.dp(70), UiUtils.dp(30));
        layoutParams.addRule(RelativeLayout.LEFT_OF,SdkContext.idSdkBase + 4);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(UiUtils.dp(0), UiUtils.dp(0), UiUtils.dp(5), UiUtils.dp(0));
        realNameButton.setLayoutParams(layoutParams);
        realNameButton.setOnClickListener(this);
        // Starts GONE and takes no space until set visible; when tapped it reports base+17.
        realNameButton.setVisibility(View.GONE);
        accountInfoContainer.addView(realNameButton);

    }

    /**
     * Red-packet card with id base+8, placed below the account card (base+0) and used as the
     * anchor for the service card. It holds a 100dp white filler and a 40dp header (base+5) with
     * an empty right-aligned status text. Below that is a 60dp body with the currency sign
     * (base+6), the balance to its right, a withdraw button (base+7) and a wallet-detail button
     * (base+18) to the left of it.
     */
    public void buildRedPacketSection(Context context) {
        redPacketSection = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(100));
        layoutParams.setMargins(UiUtils.dp(0), UiUtils.dp(5), UiUtils.dp(0), UiUtils.dp(5));

        layoutParams.addRule(RelativeLayout.BELOW,SdkContext.idSdkBase+0);
        redPacketSection.setId(SdkContext.idSdkBase+8);
        redPacketSection.setLayoutParams(layoutParams);
        backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        redPacketSection.setBackgroundDrawable(backgroundDrawable);
        contentContainer.addView(redPacketSection);

        // A full-height white filler behind the header and body rows, added first so it draws
        // beneath them.
        View filler = new View(context);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(100));
        filler.setLayoutParams(layoutParams);
        backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff,0xffffffff});
        filler.setBackgroundDrawable(backgroundDrawable);
        redPacketSection.addView(filler);

        RelativeLayout headerRow = createHeaderRow("我的红包");
        headerRow.setId(SdkContext.idSdkBase + 5);
        backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        headerRow.setBackgroundDrawable(backgroundDrawable);
        redPacketSection.addView(headerRow);

        redPacketStatusText = new TextView(context);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, UiUtils.dp(30));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(UiUtils.dp(0), UiUtils.dp(0), UiUtils.dp(10), UiUtils.dp(0));
        redPacketStatusText.setGravity(Gravity.CENTER);
        redPacketStatusText.setLayoutParams(layoutParams);
        headerRow.addView(redPacketStatusText);
        // Empty at first; in this header it takes the spot where the account card puts its logout
        // text.
        redPacketStatusText.setText("");
        redPacketStatusText.setBackgroundColor(0xffffffff);
        redPacketStatusText.setTextColor(accentColor);

        RelativeLayout bodyRow = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(60));
        // The body starts below the header's id base+5, and 40 + 60 matches the card's 100dp
        // height.
        layoutParams.addRule(RelativeLayout.BELOW, SdkContext.idSdkBase+5);
        bodyRow.setLayoutParams(layoutParams);
        backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        bodyRow.setBackgroundDrawable(backgroundDrawable);
        redPacketSection.addView(bodyRow);

        TextView amountPrefix = new TextView(context);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(UiUtils.dp(10), UiUtils.dp(0), UiUtils.dp(0), UiUtils.dp(0));
        amountPrefix.setLayoutParams(layoutParams);
        amountPrefix.setText("￥");
        amountPrefix.setId(SdkContext.idSdkBase+6);
        amountPrefix.setTextColor(accentColor);
        amountPrefix.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(25));
        amountPrefix.getPaint().setFakeBoldText(true);
        amountPrefix.setBackgroundColor(0xffffffff);

        bodyRow.addView(amountPrefix);

        balanceText = new TextView(context);
        layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.RIGHT_OF,SdkContext.idSdkBase+6);
        balanceText.setLayoutParams(layoutParams);
        // Placeholder balance; the currency sign lives in its own view at base+6, to its left.
        balanceText.setText("0.00元");
        balanceText.setTextColor(0xff000000);
        balanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(25));
        balanceText.getPaint().setFakeBoldText(true);
        backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xffffffff, 0xffffffff});
        balanceText.setBackgroundDrawable(backgroundDrawable);
        bodyRow.addView(balanceText);

        withdrawButton = createButton("立即提现",0xffffffff,accentColor,accentColor,0xffffffff,15);

        layoutParams = new RelativeLayout.LayoutParams(UiUtils.dp(70), UiUtils.dp(30));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(UiUtils.dp(0), UiUtils.dp(0), UiUtils.dp(10), UiUtils.dp(0));
        withdrawButton.setLayoutParams(layoutParams);
        // Id base+7 is both the click id and the LEFT_OF anchor of the wallet-detail button.
        withdrawButton.setId(SdkContext.idSdkBase + 7);
        withdrawButton.setOnClickListener(this);
        bodyRow.addView(withdrawButton);

        walletDetailButton = createButton("钱包明细",0xff000000,0xffffffff,0xffffffff,0xffd8d8d8,15);
        layoutParams = new RelativeLayout.LayoutParams(UiUtils.dp(70), UiUtils.dp(30));
        layoutParams.addRule(RelativeLayout.LEFT_OF,SdkContext.idSdkBase+7);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(UiUtils.dp(0), UiUtils.dp(0), UiUtils.dp(5), UiUtils.dp(0));
        walletDetailButton.setLayoutParams(layoutParams);
        walletDetailButton.setId(SdkContext.idSdkBase+18);
        walletDetailButton.setOnClickListener(this);
        bodyRow.addView(walletDetailButton);

    }

    /**
     * Only views given this as listener arrive here. The id is forwarded unchanged, and without a
     * listener the click is dropped.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onActionClick(view.getId());
        }
    }
}
