/*
 * A single tab cell: a 35 dp square icon stacked above a wrap-content label, both centred
 * horizontally. TabBar sets the text and drawable and recolours them on selection.
 */
package com.rennonix.sdk.pay.web;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.sdk.ui.UiUtils;

/**
 * Tab视图
 */
public class TabItemView extends LinearLayout
{
    public TextView label; // 标题
    public ImageView icon; // 图标
    /**
     * This field is reused, so after construction it holds the label's layout params, not the
     * icon's.
     */
    public LinearLayout.LayoutParams params;

    public TabItemView(Context context)
    {
        super(context);

        setOrientation(VERTICAL);

        icon = new ImageView(context);
        params = new LinearLayout.LayoutParams(UiUtils.dp(35), UiUtils.dp(35));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        icon.setLayoutParams(params);
        icon.setScaleType(ScaleType.FIT_XY);
        addView(icon);

        label = new TextView(context);
        params = new LinearLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        label.setLayoutParams(params);
        addView(label);
    }
}
