package com.alveno.blemesh.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alveno.blemesh.R;

/**
 * Shows a signal strength as four bars of rising height. The bars up to the level of the last
 * RSSI are filled, the rest are drawn grey.
 */
public class SignalBar extends View {

    private static final int BARS = 4;
    /**
     * Lowest RSSI in dBm for one, two, three and four filled bars. For example, -75 dBm fills two.
     */
    private static final int[] LEVEL_THRESHOLDS = {-90, -80, -70, -60};

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int level = 0;

    public SignalBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        filledPaint.setColor(context.getResources().getColor(R.color.colorPrimary));
        emptyPaint.setColor(context.getResources().getColor(R.color.md_grey_200));
    }

    /**
     * Sets the number of filled bars from a signal strength in dBm and redraws.
     */
    public void setRssi(int dBm) {
        int newLevel = 0;
        for (int threshold : LEVEL_THRESHOLDS) {
            if (dBm >= threshold) {
                newLevel++;
            }
        }
        level = newLevel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - getPaddingTop();
        // The bars and the gaps between them share the width equally.
        float barWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (2f * BARS - 1);

        for (int i = 0; i < BARS; i++) {
            float barHeight = height * (i + 1) / BARS;
            canvas.drawRect(left, bottom - barHeight, left + barWidth, bottom, i < level ? filledPaint : emptyPaint);
            left += 2 * barWidth;
        }
    }
}
