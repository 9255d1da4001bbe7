/*
 * Shows an integer in a TextSwitcher that steps by one each second with animations, counting down
 * from maxCount to minCount or up from minCount to maxCount. tickRunnable runs on a main-thread
 * Handler: it shows currentCount, steps it and reposts itself after 1000 ms. Once the count passes
 * the far bound, it stops and calls the OnTimeOverListener. startTicking posts the first run;
 * detaching pauses the count and reattaching resumes it through pendingStart. With the defaults 3
 * and 1 counting down, it shows 3, 2 and 1 and reports the end on the fourth run.
 */
package com.solvavan.screenshot.ui.view;

import app.res.AnimRes;
import app.res.StyleableRes;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 倒计时
 */

public class TimerView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public int textColor = Color.BLUE;
    public float textSize = 20f;
    public int currentCount;
    public int maxCount = 3;
    public int minCount = 1;
    public boolean backwards = true;//是否为倒计时
    /**
     * True from the first attached run until the count finishes. While it is true, setMaxCount is
     * ignored and detaching pauses the count.
     */
    public boolean ticking;

    public Handler handler;
    public Runnable tickRunnable;
    /**
     * Set when a run finds the view detached, or when the view is detached mid-count;
     * onAttachedToWindow consumes it to restart ticking.
     */
    private boolean pendingStart;

    /**
     * handler and tickRunnable are created in readAttributes, which both constructors call.
     */
    public void startTicking() {
        handler.post(tickRunnable);
    }

    public TimerView(Context context) {
        super(context, null);
        readAttributes(context, null);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableRes.TimerView);
            textColor = a.getColor(StyleableRes.TimerView_textColor, textColor);
            textSize = a.getDimension(StyleableRes.TimerView_textSize, textSize);
            maxCount = a.getInt(StyleableRes.TimerView_maxCount, maxCount);
            minCount = a.getColor(StyleableRes.TimerView_minCount, minCount);
            backwards = a.getBoolean(StyleableRes.TimerView_backwards, backwards);
            a.recycle();
        }

        // The count starts from the bound it moves away from.
        currentCount =  backwards ? maxCount : minCount;

        setInAnimation(context, AnimRes.timer_in_anim);
        setOutAnimation(context, AnimRes.timer_out_anim);
        // Set after the attributes are read, because the factory builds the switcher's text views
        // right away using textColor and textSize.
        setFactory(this);

        handler = new Handler(Looper.getMainLooper());
        tickRunnable = new Runnable() {
            @Override
            public void run() {
                Log.v("TimerView", "timer run");
                // Waits until attached, so counting starts only once the view is
                // shown.
                if (!isAttachedToWindow()) {
                    pendingStart = true;
                    return ;
                }
                ticking = true;
                // The bound itself is still shown; the count ends only when it has gone one step
                // beyond it.
                if (backwards ? currentCount < minCount : currentCount > maxCount) {
                    Log.v("TimerView", TAG + String.format(" => run: over %d, %d", currentCount, maxCount));
                    handler.removeCallbacks(this);
                    if (listener != null) {
                        listener.onTimeOver();
                    }
                    ticking = false;
                    return;
                }
                Log.v("TimerView", TAG + String.format(" => run: %d, %d", currentCount, maxCount));
                updateText();
                if (backwards) {
                    currentCount --;
                } else {
                    currentCount ++;
                }
                handler.postDelayed(this, 1000);
            }
        };
    }

    /**
     * 倒计时结束监听
     */
    public interface OnTimeOverListener {
        void onTimeOver();
    }

    public OnTimeOverListener listener;

    public final void updateText() {
        setText(String.valueOf(currentCount));
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(textColor);
        // textSize is applied as pixels, matching the pixel value that getDimension returns for
        // the attribute.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return textView;
    }

    private static final String TAG = "TimerView";

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.v(TAG, "attached to window");
        if (pendingStart) {
            pendingStart = false;
            handler.post(tickRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending run freezes the count while the view is detached; currentCount is
        // kept, so the count continues from there.
        if (ticking) {
            handler.removeCallbacks(tickRunnable);
            pendingStart = true;
        }
    }

    public void setOnTimeOverListener(OnTimeOverListener listener) {
        this.listener = listener;
    }

    public void setMaxCount(int count) {
        if (ticking) {
            return;
        }
        maxCount = count;
        // Also resets the count to its starting bound, which prepares a finished timer for another
        // run.
        currentCount = backwards ? maxCount : minCount;
    }
}
