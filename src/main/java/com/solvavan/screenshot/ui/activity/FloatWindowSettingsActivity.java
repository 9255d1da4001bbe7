/*
 * Maps the stored floating-window alpha onto a 0 to 100 seek bar and back. Bar position 0 stands
 * for the minimum alpha of 0.2, so the ball can never be set fully transparent. Only moves made by
 * the user are written back.
 */
package com.solvavan.screenshot.ui.activity;

import android.widget.SeekBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.res.LayoutRes;
import app.res.StringResources;
import app.res.ViewIds;
import app.ui2.BaseActivity;
import util.PreferenceUtils;

/**
 * Floating ball settings: its transparency, stored as float_window_alpha (0.2 to 1.0), which the
 * floating window applies when it is shown.
 */
public class FloatWindowSettingsActivity extends BaseActivity {
    /**
     * This is the lowest alpha the bar can reach. The span from 0.2 to 1.0 is 0.8, and both
     * conversions scale by it.
     */
    private static final float MIN_ALPHA = 0.2f;

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_float_window_settings;
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(StringResources.float_window_settings_style);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        SeekBar seekBar = findViewById(com.solvavan.screenshot.R.id.float_alpha_seek);
        seekBar.setMax(100);
        // The value is cast to Float, so it must have been stored as a float. A missing key gives
        // full opacity.
        float alpha = (Float) PreferenceUtils.getPreference("float_window_alpha", 1.0f);
        // This is the inverse of the write below. For example, alpha 0.6 gives (0.6 − 0.2) / 0.8 ×
        // 100 = 50, and the default 1.0 gives 100.
        seekBar.setProgress(Math.round((alpha - MIN_ALPHA) / (1f - MIN_ALPHA) * 100));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress 50 stores 0.2 + 0.8 × 50 / 100 = 0.6, and progress 0 stores 0.2.
                    // The value is written on every move, not only when the touch ends.
                    PreferenceUtils.putPreference("float_window_alpha", MIN_ALPHA + (1f - MIN_ALPHA) * progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }
}
