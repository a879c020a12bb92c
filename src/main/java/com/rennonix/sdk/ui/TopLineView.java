/*
 * Custom View that paints one rounded rectangle in the set colour. Each setter stores its value
 * and calls invalidate, so the next onDraw uses it.
 */
package com.rennonix.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Coloured strip along the top edge of a panel with rounded corners. The rounded rectangle reaches
 * below the view, so only its top corners show.
 */
public class TopLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int cornerRadius;

    public TopLineView(Context context) {
        super(context);
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 300×6 view with radius 10 gets the rect 0,0–300,16. The lower 10 px fall
        // outside the view, leaving rounded top corners and a flat lower edge.
        rect.set(0, 0, getWidth(), getHeight() + cornerRadius);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }
}
