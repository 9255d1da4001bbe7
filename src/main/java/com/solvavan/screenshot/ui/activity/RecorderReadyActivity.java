package com.solvavan.screenshot.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.solvavan.screenshot.service.CoreService;
import com.solvavan.screenshot.ui.view.TimerView;

import app.ui2.BaseActivity;
import app.storage.ScreenUtils;

import screenrecorder.videorecorder.rec.video.screen.recorder.R;

/**
 * Countdown shown before recording. The recording source comes from the launching intent's
 * EXTRA_FROM (1 when absent).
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
        // Without an intent there is no source, so the activity closes and recording never
        // starts.
        if (intent == null) {
            finish();
            return;
        }
        int count = ScreenUtils.getTimerCount();
        // The timer count setting sets how many ticks the timer runs before firing.
        timerView.setMaxCount(count);
        // start recording once the countdown has finished
        timerView.setOnTimeOverListener(() -> {
            timerView.setVisibility(View.GONE);
            finish();
            // A missing EXTRA_FROM starts recording with source 1.
            CoreService.startWithSource(RecorderReadyActivity.this, intent.getIntExtra(CoreService.EXTRA_FROM, 1));
        });
        timerView.startTicking();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // the back key can't cancel the countdown
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }

}
