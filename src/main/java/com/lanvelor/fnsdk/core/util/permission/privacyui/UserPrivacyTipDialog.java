/*
 * One dialog with a single set of views that switches between two states: the tip and the exit
 * prompt. Each click is decided by which button was pressed and which state is showing, and the
 * result goes to the listener. Only agree and exit-game close the dialog; the other two clicks
 * leave it open in the other state.
 */
package com.lanvelor.fnsdk.core.util.permission.privacyui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The privacy tip: the server's title and text with "不同意" / "同意". After "不同意" it asks
 * again with "退出游戏" / "再看看"; "再看看" goes back to the tip.
 */
public class UserPrivacyTipDialog extends Dialog implements View.OnClickListener {
    private final String content;
    private final UserPrivacyTipListener listener;
    private final TextView textView;
    private final Button leftButton;
    private final Button rightButton;
    /**
     * False shows the tip; true shows the exit prompt.
     */
    private boolean askingExit;

    public UserPrivacyTipDialog(Activity activity, String title, String content, UserPrivacyTipListener listener) {
        super(activity);
        this.content = content;
        this.listener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and touches outside cannot close it, so the user has to press one of the two
        // buttons.
        setCancelable(false);
        // 16 dp in pixels, for example 48 at a density of 3.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(18);
        root.addView(titleView);
        textView = new TextView(activity);
        textView.setPadding(0, pad, 0, pad);
        root.addView(textView);
        LinearLayout buttons = new LinearLayout(activity);
        leftButton = new Button(activity);
        rightButton = new Button(activity);
        // Width 0 with weight 1 each, so the two buttons share the row evenly.
        buttons.addView(leftButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(rightButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        setContentView(root);
        // Puts the first texts into the views; it must come after the views and content are
        // assigned, since setAskingExit uses them.
        setAskingExit(false);
    }

    private void setAskingExit(boolean askingExit) {
        this.askingExit = askingExit;
        textView.setText(askingExit ? "不同意隐私政策将无法进入游戏，确定退出吗？" : content);
        leftButton.setText(askingExit ? "退出游戏" : "不同意");
        rightButton.setText(askingExit ? "再看看" : "同意");
    }

    @Override
    public void onClick(View v) {
        // Left on the prompt exits, left on the tip asks whether to exit, right on the prompt goes
        // back to the tip, and right on the tip agrees.
        if (v == leftButton && askingExit) {
            // Dismissed before the listener is told, so the dialog is already gone when the
            // listener acts.
            dismiss();
            listener.onExitGame();
        } else if (v == leftButton) {
            setAskingExit(true);
            listener.onClickDisagree();
        } else if (askingExit) {
            setAskingExit(false);
            listener.onTipClickWait();
        } else {
            dismiss();
            listener.onClickAgree();
        }
    }
}
