/*
 * Builds a vertical column of tabs from a user session and reports taps to a listener. The
 * constructor fills four parallel lists (labels, normal icons, selected icons and view ids). The
 * idTabMine tab always comes first, followed by optional tabs that depend on session fields.
 * buildTabs then turns each index into a clickable row holding a TabItemView. selectTab recolours
 * the entries by index. onClick maps a tapped row's id back to its index, highlights that tab and
 * passes the id minus SdkContext.idUiBase to the listener.
 */
package com.rennonix.sdk.pay.web;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.rennonix.sdk.floatball.SdkContext;
import com.rennonix.sdk.login.model.UserSession;
import com.rennonix.sdk.ui.UiUtils;

import java.util.ArrayList;

/**
 * Tab面板
 */
public class TabBar extends LinearLayout implements View.OnClickListener
{
    public int normalColor = 0xffBFBFBF; // 普通色
    public int selectedColor = 0xffff7800; // 选择色
    public Context context; // 上下文

    /**
     * Parallel lists that share one index: entry i of each list describes the same tab. tabViews
     * receives one TabItemView per tab in the same order.
     */
    ArrayList tabViews;
    ArrayList icons;
    ArrayList labels;
    ArrayList selectedIcons;
    ArrayList tabIds;

    /**
     * Height of the whole bar; each row is given a quarter of it.
     */
    private int totalHeight; // 高度
    private OnTabSelectedListener listener;

    public TabBar(Context context, UserSession session, int totalHeight)
    {
        super(context);

        this.context = context;
        this.totalHeight = totalHeight;

        setOrientation(VERTICAL);
        setBackgroundColor(0xff2E3642);

        tabViews = new ArrayList();

        labels = new ArrayList();
        icons = new ArrayList();
        selectedIcons = new ArrayList();
        tabIds = new ArrayList();

        labels.add("我的");
        icons.add("base_right_mine_nor.png");
        selectedIcons.add("base_right_mine_sel.png");
        tabIds.add(SdkContext.idTabMine);

        // The red-packet tab appears only when session.state is 1. The checks below call equals on
        // noticeGift and gift, so both fields must be non-null.
        if (session.state == 1)
        {
            labels.add("红包");
            icons.add("base_right_redpacket_nor.png");
            selectedIcons.add("base_right_redpacket_sel.png");
            tabIds.add(SdkContext.idTabRedPacket);
        }

        if (session.noticeGift.equals("1"))
        {
            labels.add("消息");
            icons.add("base_right_message_nor.png");
            selectedIcons.add("base_right_message_sel.png");
            tabIds.add(SdkContext.idTabMessage);
        }

        if (session.gift.equals("1"))
        {
            labels.add("礼包");
            icons.add("base_right_gift_nor.png");
            selectedIcons.add("base_right_gift_sel.png");
            tabIds.add(SdkContext.idTabGift);
        }

        buildTabs(context);
    }

    private void buildTabs(Context context)
    {
        // Nothing is built when the lists are empty or differ in length, which leaves tabViews
        // empty.
        if (labels.size() <= 0 || labels.size() != icons.size() || icons.size() != selectedIcons.size() || selectedIcons.size() != tabIds.size())
            return;

        // Rows take a fixed quarter of totalHeight whatever the tab count. With 800 px, each row
        // is 200 px and four tabs fill the bar exactly. Integer division drops the remainder, so
        // 802 px also gives 200.
        int rowHeight = totalHeight / 4;
        for (int i = 0; i < labels.size(); i++)
        {
            LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));

            addView(layout);
            // The row, not the TabItemView, carries the tab id, and onClick reads the id back from
            // the tapped row.
            layout.setId((Integer) tabIds.get(i));
            layout.setOnClickListener(this);

            TabItemView item = new TabItemView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.gravity = Gravity.CENTER;
            item.setLayoutParams(params);
            item.label.setText((CharSequence) labels.get(i));
            // Every row starts with its normal icon and default text colour, and nothing is
            // highlighted until selectTab runs.
            item.icon.setImageDrawable(UiUtils.loadDrawable((String) icons.get(i)));

            layout.addView(item);
            tabViews.add(item);
        }
    }

    /**
     * Resets every tab to the normal colour and icon, then highlights tab i. Here i is a list
     * index, not a view id, and must be below tabViews.size().
     */
    public void selectTab(int i)
    {
        for (int j = 0; j < labels.size(); j++)
        {
            TabItemView view = (TabItemView) tabViews.get(j);
            view.label.setTextColor(normalColor);
            view.label.setText((CharSequence) labels.get(j));
            view.icon.setImageDrawable(UiUtils.loadDrawable((String) icons.get(j)));
        }

        ((TabItemView) tabViews.get(i)).label.setTextColor(selectedColor);
        ((TabItemView) tabViews.get(i)).icon.setImageDrawable(UiUtils.loadDrawable((String) selectedIcons.get(i)));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener)
    {
        listener = onTabSelectedListener;
    }

    @Override
    public void onClick(View view)
    {
        // Falls back to index 0 when no id matches, which highlights the first tab.
        int i = 0;
        for (int j = 0; j < labels.size(); j++)
            if (view.getId() == (Integer) tabIds.get(j))
                i = j;

        selectTab(i);
        if (listener != null)
            listener.onTabSelected(view.getId() - SdkContext.idUiBase);
    }

    public static abstract interface OnTabSelectedListener
    {
        public abstract void onTabSelected(int i);
    }

}
