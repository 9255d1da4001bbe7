/*
 * Draws five vertical bars with round caps, sized to the view. onLayout computes the stroke width,
 * bar x positions, center line and amplitude from the view bounds, and onDraw draws each bar
 * symmetric about the center with a half-length of amplitude times that bar's scale.
 */
package com.solvavan.screenshot.ui.view;

import com.solvavan.screenshot.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MelodyView extends View {

    public Paint paint;
    public float[] xPositions = new float[5];
    public float centerY, amplitude;
    public float[] scales = new float[5];
    /**
     * baseScales holds the five reference heights; scales is what onDraw uses, and it starts as a
     * copy except for the last bar.
     */
    public float[] baseScales = new float[5];

    public MelodyView(Context context) {
        super(context);
        init();
    }

    public MelodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MelodyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        baseScales[0] = 0.46f;
        baseScales[1] = 1f;
        baseScales[2] = 0.7f;
        baseScales[3] = 0.4f;
        baseScales[4] = 1.5f;

        for (int i = 0; i < baseScales.length; i++) {
            scales[i] = baseScales[i];
        }

        // The last bar draws at 0.5 rather than its base of 1.5.
        scales[4] = 0.5f;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < 5; i++) {
            float length = amplitude * scales[i];
            // Each line reaches amplitude times its scale above and below centerY, so a scale of 1
            // gives a bar 80% of the view height.
            canvas.drawLine(xPositions[i], centerY + length, xPositions[i], centerY - length, paint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        float lineWidth = right - left;

        // For a 100 by 100 px view: stroke 6.25, span 80, gap 16, bars at x 8, 24, 40, 56 and 72,
        // centerY 50 and amplitude 40.
        paint.setStrokeWidth(lineWidth * 0.0625f);
        float span = lineWidth * 0.8f;
        float gap = span * 0.2f;
        float startX = span * 0.1f;
        xPositions[0] = startX;
        xPositions[1] = startX + gap;
        xPositions[2] = startX + gap * 2;
        xPositions[3] = startX + gap * 3;
        xPositions[4] = startX + gap * 4;

        centerY = (bottom - top) * 0.5f;
        amplitude = (bottom - top) * 0.4f;

        // Redraws with the new geometry; onDraw reads only these fields.
        invalidate();
    }

}
