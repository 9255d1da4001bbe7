package com.solvavan.screenshot.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.solvavan.screenshot.module.RecordModule;
import com.solvavan.screenshot.ui.view.TimerView;

import app.screen.recorder.ui.base.BaseActivity;
import app.screen.recorder.util.Logger;

import screenrecorder.videorecorder.rec.video.screen.recorder.R;

/**
 * Countdown shown before recording. The record mode comes from the launching intent's
 * EXTRA_RECORD_MODE.
 */
public class RecorderReadyActivity extends BaseActivity {
    public TimerView timerView;

    public static void start(Context context) {
        Intent intent = new Intent(context, RecorderReadyActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_float_window_timer;
    }

    @Override
    public void initViews() {
        timerView = (TimerView) findView(R.id.timer_view);
    }

    @Override
    public void onContentReady() {

    }

    @Override
    public void startCountdown() {
        final Intent intent = getIntent();
        // Without an intent there is no record mode, so the activity closes and recording never
        // starts.
        if (intent == null) {
            finish();
            return;
        }
        int count = Logger.getCountdownCount();
        // Logger.getCountdownCount() sets how many ticks the timer runs before firing.
        timerView.setMaxCount(count);
        // start recording once the countdown has finished
        timerView.setOnTimeOverListener(() -> {
            timerView.setVisibility(View.GONE);
            finish();
            // A missing EXTRA_RECORD_MODE starts recording in mode 0.
            RecordModule.getInstance(RecorderReadyActivity.this).startRecord(intent.getIntExtra(RecordModule.EXTRA_RECORD_MODE, 0));
        });
        timerView.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key can't cancel the countdown
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }

}
