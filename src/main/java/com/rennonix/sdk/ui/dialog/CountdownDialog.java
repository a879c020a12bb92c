/*
 * Builds a card with a message line and one 取消 button, and turns TickingDialog's ticks into text.
 * Each second the message shows the remaining count, and at zero onConfirm fires. Subclasses
 * supply both outcomes, since this class dismisses on neither.
 */
package com.rennonix.sdk.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Waits the given seconds with a cancel button. When the count reaches 0, onConfirm runs; the
 * button runs onCancel.
 */
public abstract class CountdownDialog extends TickingDialog {
    private final TextView messageView;

    public CountdownDialog(Context context, int seconds) {
        super(context, seconds);
        LinearLayout card = DialogFactory.card(this);
        messageView = DialogFactory.text(card, 16);
        LinearLayout row = new LinearLayout(context);
        card.addView(row);
        DialogFactory.button(row, "取消", 0xFF999999, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
    }

    @Override
    protected void onTick(int secondsLeft) {
        messageView.setText("登录繁忙，" + secondsLeft + "秒后自动重新登录");
        // The tick at 0 is the last one TickingDialog posts, so onConfirm runs once per countdown.
        if (secondsLeft == 0) {
            onConfirm();
        }
    }

    protected abstract void onConfirm();

    protected abstract void onCancel();
}
