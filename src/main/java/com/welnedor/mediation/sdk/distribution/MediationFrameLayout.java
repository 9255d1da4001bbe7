/*
 * A FrameLayout that reports its own window attachment to an optional DisplayListener: attaching
 * calls onDisplay and detaching calls onDismiss, each after the superclass handling. With no
 * listener set, the events are dropped, so a listener set after attachment misses that onDisplay.
 */
package com.welnedor.mediation.sdk.distribution;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MediationFrameLayout extends FrameLayout {
    public DisplayListener callback;

    public MediationFrameLayout(@NonNull Context context) {
        super(context);
    }

    public MediationFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MediationFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.onDisplay();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (callback != null) {
            callback.onDismiss();
        }
    }

    /**
     * Replaces any earlier listener; null stops further notifications.
     */
    public void setCallback(DisplayListener callback) {
        this.callback = callback;
    }

    public interface DisplayListener {
        void onDisplay();

        void onDismiss();
    }
}
