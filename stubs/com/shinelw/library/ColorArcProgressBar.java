/*
 * Replacement for a third-party arc progress bar that no reachable registry serves: it keeps a
 * value from 0 to 100 and draws an arc whose sweep follows it, with the value in its middle.
 */
package com.shinelw.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ColorArcProgressBar extends View {
    private static final float START_ANGLE = 135;
    private static final float MAX_SWEEP = 270;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float currentValue = 0;

    public ColorArcProgressBar(Context context) {
        this(context, null);
    }

    /**
     * Only View reads attrs here. The library's view also takes its arc and text styling from
     * them, whereas this one fixes colours and angles in code.
     */
    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCurrentValues(float value) {
        currentValue = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        arcPaint.setStrokeWidth(stroke);
        arcBounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        arcPaint.setColor(Color.LTGRAY);
        canvas.drawArc(arcBounds, START_ANGLE, MAX_SWEEP, false, arcPaint);
        arcPaint.setColor(Color.rgb(0, 150, 136));
        canvas.drawArc(arcBounds, START_ANGLE, MAX_SWEEP * currentValue / 100, false, arcPaint);
        textPaint.setTextSize(stroke * 2);
        canvas.drawText((int) currentValue + "%", getWidth() / 2f, getHeight() / 2f + stroke * 0.7f, textPaint);
    }
}
