/*
 * Hosts the screenshot drawing screen: a GraffitiView canvas, a bottom bar with pen, eraser,
 * rectangle and oval toggles, a paint menu with a color picker and a width seek bar, and short,
 * undo and close buttons. initViews inflates the layout, wires every control, restores the saved
 * color and width indexes from preferences and shows a one-time guide overlay. The four tool
 * toggles act as one exclusive group that sets GraffitiView's mode, and pressing the active tool
 * again toggles the paint menu. Touches and the back key first dismiss the guide. Close and back
 * clear the drawing and report to the owner through the close listener.
 */
package com.solvavan.screenshot.ui.view.graffiti;

import androidx.core.content.ContextCompat;

import app.rom.RomBase;

import app.res.ViewIds;
import app.res.LayoutRes;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;

import util.PreferenceUtils;

public class GraffitiGroupView extends RelativeLayout implements View.OnClickListener {
    /**
     * Preference key for the color picker's selected index.
     */
    public final String colorIndexKey = "paint_color_index";
    /**
     * Preference key for the width seek bar's selected index.
     */
    public final String sizeIndexKey = "paint_size_index";
    public OnShortClickListener shortClickListener;
    public OnCloseListener closeListener;
    public GraffitiView graffitiView;
    public View paintMenu;
    public View bottomBar;
    public View guideView;
    public CheckedTextView penCheck, eraserCheck, squareCheck, ovalCheck;
    /**
     * Stroke widths picked by the seek bar's index, so the seek view's dot indexes must stay
     * within 0 to 4. The saved default index 2 gives width 15.
     */
    public int[] sizes = new int[]{5, 10, 15, 20, 30};

    /**
     * In ROTATION_0 the bottom bar is raised above the navigation bar. In ROTATION_90 the bar is
     * inset from the end edge instead. Other rotations leave the margins as they were.
     */
    public final void updateBottomMargin() {
        WindowManager wm = ContextCompat.getSystemService(getContext(), WindowManager.class);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            RelativeLayout.LayoutParams params = (LayoutParams) bottomBar.getLayoutParams();
            int navigationBarHeight = RomBase.getInstance().getNavigationBarHeight(getContext());
            switch (display.getRotation()) {
                case Surface.ROTATION_0:
                    params.setMarginEnd(0);
                    params.bottomMargin = navigationBarHeight;
                    break;
                case Surface.ROTATION_90:
                    params.bottomMargin = 0;
                    params.setMarginEnd(navigationBarHeight);
                    break;
            }
        }
    }

    /**
     * Looks the platform's status_bar_height dimension up by name; getIdentifier returns 0 when it
     * is not found, and this method then returns 0.
     */
    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Hides the guide and drops the reference, so this returns true only once. The touch and key
     * handlers use that result to consume the event that dismissed the guide.
     */
    public final boolean dismissGuide() {
        if (guideView != null) {
            guideView.setVisibility(GONE);
            guideView = null;
            return true;
        }
        return false;
    }

    public interface OnShortClickListener {
        void onShortClick();
    }

    public interface OnCloseListener {
        void onClose(GraffitiGroupView group);
    }

    public GraffitiGroupView(Context context) {
        super(context);
        initViews();
    }

    public GraffitiGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GraffitiGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public final void initViews() {
        // Inflates into this view itself, so every findViewById below looks up children of the
        // inflated layout and must run after this line.
        inflate(getContext(), LayoutRes.layout_graffiti_group, this);
        graffitiView = (GraffitiView) findViewById(ViewIds.graffitiView);
        paintMenu = findViewById(ViewIds.ll_paint_menu);
        bottomBar = findViewById(ViewIds.ll_bottom);
        squareCheck = (CheckedTextView) findViewById(ViewIds.cbx_square);
        ovalCheck = (CheckedTextView) findViewById(ViewIds.cbx_oval);
        penCheck = (CheckedTextView) findViewById(ViewIds.cbx_paint);
        eraserCheck = (CheckedTextView) findViewById(ViewIds.cbx_earser);

        // Margins are set once here during construction and again on each configuration change.
        updateBottomMargin();


        // The flag is cleared right after the guide is inflated, so the guide appears on one
        // construction only, whether or not the user dismisses it.
        if ((boolean) PreferenceUtils.getPreference("need_paint_guide", true)) {
            ViewStub viewStub = (ViewStub) findViewById(ViewIds.viewStub);
            guideView = viewStub.inflate();
            // While the guide exists, onInterceptTouchEvent takes every touch and dismisses it, so
            // this listener's onClick has no branch for the guide.
            guideView.setOnClickListener(this);

            PreferenceUtils.putPreference("need_paint_guide", false);
        }

        // 初始化按钮
        findViewById(ViewIds.ic_short).setOnClickListener(this);
        findViewById(ViewIds.ic_undo).setOnClickListener(this);
        findViewById(ViewIds.ic_close).setOnClickListener(this);

        // 颜色
        PickerColorView colorView = (PickerColorView) findViewById(ViewIds.pickerColorView);
        // Each pick updates the live paint color and saves the index so the next construction
        // restores it.
        colorView.setOnPickerColorListener(new PickerColorView.OnPickerColorListener() {
            @Override
            public void onPickerColor(int index, int color) {
                graffitiView.setPaintColor(color);
                PreferenceUtils.putPreference(colorIndexKey, index);
            }
        });
        colorView.setCheckIndex((int) PreferenceUtils.getPreference(colorIndexKey, 0));

        // 宽度
        ClickSeekView seekView = (ClickSeekView) findViewById(ViewIds.clickSeekView);
        // The listener must be set before selectIndex below: a call without animation fires the
        // listener synchronously, which is what pushes the restored width into graffitiView and
        // writes the index back.
        seekView.setOnClickSeekItemListener(new ClickSeekView.OnClickSeekItemListener() {
            @Override
            public void onItemSelected(int index) {
                graffitiView.setPaintWidth(sizes[index]);
                PreferenceUtils.putPreference(sizeIndexKey, index);
            }
        });
        // Restores the saved width index, defaulting to 2.
        seekView.selectIndex((int) PreferenceUtils.getPreference(sizeIndexKey, 2), false);

        // 模式
        graffitiView.setMode(GraffitiView.Mode.NORMAL);
        penCheck.setChecked(true);
        squareCheck.setOnClickListener(v -> onSquareClick(v));
        ovalCheck.setOnClickListener(v -> onOvalClick(v));
        eraserCheck.setOnClickListener(v -> onEraserClick(v));
        penCheck.setOnClickListener(v -> onPenClick(v));

        // 菜单区域自己消费点击
        paintMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Each of the four tool handlers follows the same pattern. Choosing an inactive tool checks
     * it, unchecks the other three, sets the matching GraffitiView mode and hides the menu.
     * Pressing the tool that is already checked only shows or hides the paint menu.
     */
    public final void onSquareClick(View v) {
        if (!squareCheck.isChecked()) {
            squareCheck.setChecked(true);
            penCheck.setChecked(false);
            ovalCheck.setChecked(false);
            eraserCheck.setChecked(false);
            graffitiView.setMode(GraffitiView.Mode.RECTANGLE);
            if (paintMenu.getVisibility() == VISIBLE) {
                paintMenu.setVisibility(GONE);
            }
        } else {
            if (paintMenu.getVisibility() != VISIBLE) {
                paintMenu.setVisibility(VISIBLE);
            } else {
                paintMenu.setVisibility(GONE);
            }
        }
    }

    /**
     * Oval tool; same pattern as onSquareClick, with Mode.OVAL.
     */
    public final void onOvalClick(View v) {
        if (!ovalCheck.isChecked()) {
            ovalCheck.setChecked(true);
            penCheck.setChecked(false);
            squareCheck.setChecked(false);
            eraserCheck.setChecked(false);
            graffitiView.setMode(GraffitiView.Mode.OVAL);
            if (paintMenu.getVisibility() == VISIBLE) {
                paintMenu.setVisibility(GONE);
            }
        } else {
            if (paintMenu.getVisibility() != VISIBLE) {
                paintMenu.setVisibility(VISIBLE);
            } else {
                paintMenu.setVisibility(GONE);
            }
        }
    }

    /**
     * Eraser tool; same pattern as onSquareClick, with Mode.ERASER.
     */
    public final void onEraserClick(View v) {
        if (!eraserCheck.isChecked()) {
            eraserCheck.setChecked(true);
            penCheck.setChecked(false);
            ovalCheck.setChecked(false);
            squareCheck.setChecked(false);
            graffitiView.setMode(GraffitiView.Mode.ERASER);
            if (paintMenu.getVisibility() == VISIBLE) {
                paintMenu.setVisibility(GONE);
            }
        } else {
            if (paintMenu.getVisibility() != VISIBLE) {
                paintMenu.setVisibility(VISIBLE);
            } else {
                paintMenu.setVisibility(GONE);
            }
        }
    }

    /**
     * Pen tool; same pattern as onSquareClick, returning to Mode.NORMAL.
     */
    public final void onPenClick(View v) {
        if (!penCheck.isChecked()) {
            penCheck.setChecked(true);
            eraserCheck.setChecked(false);
            ovalCheck.setChecked(false);
            squareCheck.setChecked(false);
            graffitiView.setMode(GraffitiView.Mode.NORMAL);
            if (paintMenu.getVisibility() == VISIBLE) {
                paintMenu.setVisibility(GONE);
            }
        } else {
            if (paintMenu.getVisibility() != VISIBLE) {
                paintMenu.setVisibility(VISIBLE);
            } else {
                paintMenu.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The guide view has no id branch here; only the three toolbar buttons act.
        int id = v.getId();
        if (id == ViewIds.ic_short) {
            // The short action hides both the bottom bar and the paint menu before notifying the
            // listener. setBottomMenuVisibility is the way to bring the bar back.
            bottomBar.setVisibility(GONE);
            paintMenu.setVisibility(GONE);
            if (shortClickListener != null) {
                shortClickListener.onShortClick();
            }
        } else if (id == ViewIds.ic_undo) {
            graffitiView.undo();
        } else if (id == ViewIds.ic_close) {
            // Strokes are cleared before the owner is told, so a reused view starts empty even
            // when no close listener is set.
            graffitiView.clearStrokes();
            if (closeListener != null) {
                closeListener.onClose(this);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the bar margins so they follow the new rotation.
        updateBottomMargin();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The guide-dismissing touch is consumed here and never reaches any child.
        if (dismissGuide()) return true;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first dismisses the guide. Otherwise it clears and closes, but only when a
            // close listener is set; without one, the default handling runs and the drawing is
            // kept.
            if (dismissGuide()) return true;
            if (closeListener != null) {
                graffitiView.clearStrokes();
                closeListener.onClose(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setBottomMenuVisibility(int visibility) {
        bottomBar.setVisibility(visibility);
    }

    public void setOnShortClickListener(OnShortClickListener listener) {
        shortClickListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }
}
