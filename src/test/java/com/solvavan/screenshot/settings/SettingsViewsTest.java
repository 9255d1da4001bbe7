/*
 * Drives SettingsAudioSourceActivity and two helpers shown from a screen. Picking a source row
 * stores audio_source, marks only that row, and sets RESULT_OK. The microphone volume seek bar
 * stores its progress. AnimLoadingView starts its animator once attached and measures to a fixed
 * dp size. ScreenRecordHelper.startRecording opens the rate prompt only while it is due, and a
 * recent rate_time_last answer makes it not due.
 */
package com.solvavan.screenshot.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import com.solvavan.screenshot.widget.AnimLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.capture.ScreenRecordHelper;
import app.res.ViewIds;
import com.mibezo.ratelib.RateDialogActivity;
import record.RecordController;
import util.PreferenceUtils;

/** The audio source screen with its rows, the loading dots, and the rate prompt from the result screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsViewsTest {

    @Test
    public void choosingASourceStoresItAndMarksOnlyThatRow() {
        SettingsAudioSourceActivity activity = Robolectric.setupActivity(SettingsAudioSourceActivity.class);
        // With no stored preference, the microphone row starts checked.
        assertTrue(activity.microphoneSource.isChecked());
        activity.playbackSource.performClick();
        assertEquals("playback", PreferenceUtils.getPreference("audio_source", "microphone"));
        assertTrue(activity.playbackSource.isChecked());
        assertFalse(activity.microphoneSource.isChecked());
        assertEquals(View.VISIBLE, activity.playbackSource.findViewById(ViewIds.indicator).getVisibility());
        assertEquals(View.INVISIBLE, activity.microphoneSource.findViewById(ViewIds.indicator).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        SeekBar volume = activity.findViewById(ViewIds.microphone_volume_progress);
        // The listener is called directly with fromUser true, as a drag would call it.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 40, true);
        assertEquals(40, PreferenceUtils.getPreference("source_microphone_volume", 100));
    }

    @Test
    public void loadingDotsAnimateWhileAttachedAtTheirDefaultSize() {
        Activity activity = Robolectric.setupActivity(SettingsAudioSourceActivity.class);
        AnimLoadingView dots = new AnimLoadingView(activity);
        activity.setContentView(dots);
        assertTrue(dots.animator.isRunning());
        // measure(0, 0) passes UNSPECIFIED specs, so the view reports its own default size. At
        // density 2 that is 104 × 56 px, and the delta of 1 allows for rounding.
        dots.measure(0, 0);
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(52 * density), dots.getMeasuredWidth(), 1);
        assertEquals(Math.round(28 * density), dots.getMeasuredHeight(), 1);
    }

    @Test
    public void ratePromptOpensWhenDueAndLowRatingAsksForFeedback() {
        Activity host = Robolectric.setupActivity(SettingsAudioSourceActivity.class);
        // While the prompt is due, startRecording returns true and starts RateDialogActivity.
        assertTrue(ScreenRecordHelper.startRecording(host));
        assertEquals(RateDialogActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // A rating of 3 starts one more activity, which the next read shows.
        RecordController.getInstance().notifyRated(3);
        assertTrue(shadowOf(host).getNextStartedActivity() != null);
        // Answered just now: not due again.
        PreferenceUtils.putPreference("rate_time_last", System.currentTimeMillis());
        assertFalse(ScreenRecordHelper.startRecording(host));
        ScreenRecordHelper.stopRecording();
    }
}
