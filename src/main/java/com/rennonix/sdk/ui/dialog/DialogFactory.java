/*
 * card must run before the dialog is shown, because window features are only accepted before
 * content is set. text and button then append to the card in call order, so callers add views from
 * top to bottom.
 */
package com.rennonix.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennonix.sdk.ui.UiUtils;
import com.rennonix.sdk.ui.base.BackKeyDialog;

/**
 * Builds the SDK's dialogs: the full-screen, see-through host of the login panel, and the white card
 * the small message and countdown dialogs lay their texts and buttons in.
 */
public class DialogFactory {
    /** No title, transparent and full screen; the back key goes to listener. */
    public static Dialog createDialog(Context context, BackKeyDialog.OnBackPressListener listener) {
        Dialog dialog = new BackKeyDialog(context, listener);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Colour 0 is fully transparent, which removes the default window frame and background so
        // the panel sets its own look.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // -1 is MATCH_PARENT for both width and height.
        dialog.getWindow().setLayout(-1, -1);
        return dialog;
    }

    /** Sets a white rounded card 300 dp wide as the dialog's content and returns it. Only a button closes the dialog. */
    static LinearLayout card(Dialog dialog) {
        // Must come before setContentView below; requesting a window feature after the content is
        // set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so neither back nor a touch outside closes the card.
        dialog.setCancelable(false);
        LinearLayout card = new LinearLayout(dialog.getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setPadding(UiUtils.dp(20), UiUtils.dp(15), UiUtils.dp(20), UiUtils.dp(15));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(UiUtils.dp(5));
        card.setBackgroundDrawable(bg);
        // Width 300 dp and height -2 (WRAP_CONTENT), so the card grows with its texts and buttons.
        dialog.setContentView(card, new ViewGroup.LayoutParams(UiUtils.dp(300), -2));
        // A transparent window background shows only the rounded card, with no default frame
        // behind its corners.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return card;
    }

    static TextView text(LinearLayout parent, float size) {
        TextView view = new TextView(parent.getContext());
        view.setTextSize(size);
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        // Bottom padding only, which spaces each text from the view below it.
        view.setPadding(0, 0, 0, UiUtils.dp(15));
        parent.addView(view, new LinearLayout.LayoutParams(-1, -2));
        return view;
    }

    /** A button of equal share in row, white text on color. */
    static Button button(LinearLayout row, String text, int color, View.OnClickListener l) {
        Button button = new Button(row.getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(UiUtils.dp(3));
        button.setBackgroundDrawable(bg);
        button.setOnClickListener(l);
        // Width 0 with weight 1 splits the row evenly: two buttons take half each, and one button
        // fills the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.dp(40), 1.0F);
        // 5 dp on each side leaves 10 dp between neighbouring buttons.
        params.leftMargin = params.rightMargin = UiUtils.dp(5);
        row.addView(button, params);
        return button;
    }
}
