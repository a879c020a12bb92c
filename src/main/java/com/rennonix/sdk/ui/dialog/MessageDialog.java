/*
 * Builds its card through DialogFactory and routes both buttons to one onClick, which tells them
 * apart by identity. The confirm path runs onConfirmClick and then onConfirm, so a subclass can
 * hook either level. The setters return this for chaining, and the ...Text methods are plain
 * aliases.
 */
package com.rennonix.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title, message, and a cancel and a confirm button. Subclasses override the click hooks and call
 * super, which closes the dialog.
 */
public class MessageDialog extends Dialog implements View.OnClickListener {
    private final TextView titleView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;

    public MessageDialog(Context context) {
        super(context);
        LinearLayout card = DialogFactory.card(this);
        titleView = DialogFactory.text(card, 18);
        messageView = DialogFactory.text(card, 15);
        LinearLayout row = new LinearLayout(context);
        card.addView(row);
        cancelButton = DialogFactory.button(row, "取消", 0xFF999999, this);
        confirmButton = DialogFactory.button(row, "确定", -34816, this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the confirm button counts as cancel, including views outside this
        // dialog that use this listener.
        if (v == confirmButton) {
            onConfirmClick();
        } else {
            onCancelClick();
        }
    }

    /** Style 1 has only the confirm button; any other style shows both. */
    public void setStyle(int style) {
        // GONE removes the view from layout, so the confirm button's weight fills the row alone.
        cancelButton.setVisibility(style == 1 ? View.GONE : View.VISIBLE);
    }

    public MessageDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public MessageDialog setTitleText(String title) { return setTitle(title); }

    public MessageDialog setMessage(String message) {
        messageView.setText(message);
        return this;
    }

    public MessageDialog setMessageText(String message) { return setMessage(message); }

    public void showDialog() { show(); }

    public void onCancelClick() {
        // Only dismisses; an override that skips super leaves the dialog open.
        dismiss();
    }

    public void onConfirmClick() { onConfirm(); }

    public void onConfirm() {
        dismiss();
    }
}
