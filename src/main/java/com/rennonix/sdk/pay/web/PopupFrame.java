/*
 * Builds a popup panel: a single vertical white card with 2dp corners. At the top is a 40dp
 * toolbar with a centered bold title and a right-aligned close image button, and a WebPanel fills
 * the remaining height below it. The card's size is fixed at construction from the static
 * dimensions and the screen sizes read from UiUtils. No title text and no close click handler are
 * set here; the title view, close button and web panel are exposed as public fields.
 */
package com.rennonix.sdk.pay.web;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennonix.sdk.ui.UiUtils;

public class PopupFrame extends LinearLayout {
    public Context context;
    /**
     * These card sizes are in dp and are read only in the constructor, so changing them affects
     * frames built afterwards, not existing ones.
     */
    public static int landscapeWidth=380;
    public static int landscapeHeight=280;
    public static int portraitWidth=340;
    public static int portraitHeight=280;

    public TextView titleView;
    public ImageButton closeButton;
    public WebPanel contentView;

    public PopupFrame(@NonNull Context context) {
        super(context);
        this.context = context;
        LinearLayout mainFrame = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Landscape means strictly wider than tall, so a square screen takes the portrait branch,
        // and only the portrait branch caps the width.
        if(UiUtils.screenWidth> UiUtils.screenHeight){
            params.width= UiUtils.dp(landscapeWidth);
            params.height = UiUtils.dp(landscapeHeight);
        }else{
            params.width= UiUtils.dp(portraitWidth);
            params.height = UiUtils.dp(portraitHeight);
            // Portrait cap example: if dp(340) gives 680, dp(20) gives 40 and screenWidth is 640,
            // then 680 > 600 and the width drops to 600, leaving dp(20) of the screen width
            // unused.
            if(params.width>UiUtils.screenWidth-UiUtils.dp(20)){
                params.width = UiUtils.screenWidth-UiUtils.dp(20);
            }
        }

        mainFrame.setOrientation(LinearLayout.VERTICAL);

        GradientDrawable contentBg = new GradientDrawable();
        contentBg.setCornerRadius(UiUtils.dp(2));
        contentBg.setColor(0xffffffff);

        mainFrame.setBackgroundDrawable(contentBg);
        mainFrame.setLayoutParams(params);

        addView(mainFrame);


        RelativeLayout toolbar = new RelativeLayout(context);
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, UiUtils.dp(40));
        tlp.setMargins(UiUtils.dp(5),UiUtils.dp(5),UiUtils.dp(5),UiUtils.dp(5));
        toolbar.setLayoutParams(tlp);
        mainFrame.addView(toolbar);

        titleView = new TextView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(titleParams);
        titleView.setText("");
        titleView.getPaint().setFakeBoldText(true);
        titleView.setTextColor(Color.BLACK);
        // The size is passed in pixels, so the value from dp() is used as-is and the system font
        // scale does not change it.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dp(16));
        toolbar.addView(titleView);

        closeButton = new ImageButton(context);
        RelativeLayout.LayoutParams closeParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.width=UiUtils.dp(44);
        closeParams.height=UiUtils.dp(44);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        Drawable drawable = UiUtils.selector("btn_close.png","btn_close_pressed.png");

        closeButton.setImageDrawable(drawable);
        closeButton.setLayoutParams(closeParams);
        // Clearing the background leaves only the normal and pressed images from the selector
        // visible.
        closeButton.setBackgroundDrawable(null);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        toolbar.addView(closeButton);

        LinearLayout paddingFrame = new LinearLayout(context);
        LinearLayout.LayoutParams plp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        plp.setMargins(UiUtils.dp(0), UiUtils.dp(0), UiUtils.dp(0), UiUtils.dp(5));
        // Weight 1 inside the vertical card gives this frame the height left after the toolbar and
        // its 5dp margins, less this frame's own 5dp bottom margin.
        plp.weight=1;
        paddingFrame.setLayoutParams(plp);
        mainFrame.addView(paddingFrame);

        contentView = new WebPanel(context);
        FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(webParams);
        paddingFrame.addView(contentView);
    }
}
