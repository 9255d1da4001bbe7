/*
 * A full-area overlay that inflates a permission prompt layout and reports dismissal through an
 * OnCloseListener. Taps on the backdrop close it, taps on the content group are swallowed, and the
 * positive button asks NotificationRegistry to show its permission notification before closing.
 */
package com.solvavan.screenshot.ui.view;

import com.solvavan.screenshot.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.capture.NotificationRegistry;

public class BackgroundPopView extends RelativeLayout implements View.OnClickListener {

    public OnCloseListener closeListener;

    public BackgroundPopView(Context context) {
        super(context);
        init();
    }

    public BackgroundPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackgroundPopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        inflate(getContext(), R.layout.layout_background_pop_window, this);
        setOnClickListener(this);
        // The content group gets this listener only to consume its taps: onClick matches neither
        // branch for it, so tapping inside the panel does not close the overlay.
        findViewById(R.id.ll_group).setOnClickListener(this);
        findViewById(R.id.dialog_permission_positive).setOnClickListener(this);
    }

    public final void requestPermission() {
        NotificationRegistry.getInstance().showPermissionNotification(getContext());
    }

    @Override
    public void onClick(View v) {
        // Close is reported only if a listener was set; with none, the overlay stays.
        if (v == this) {
            if (closeListener != null) {
                closeListener.onClose(v);
            }
        } else if (v.getId() == R.id.dialog_permission_positive) {
            // The permission request is made before the listener is told, so it runs even if the
            // listener removes this view.
            requestPermission();
            if (closeListener != null) {
                closeListener.onClose(v);
            }
        }
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public interface OnCloseListener {
        void onClose(View v);
    }
}
