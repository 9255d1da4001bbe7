/*
 * Lets the user pick one of three audio sources and set noise cancelling and two volumes, writing
 * each change straight into the preferences. The three source views act as a radio group: select
 * stores the key, and showSource checks only the view whose key matches. Every change made by the
 * user also sets RESULT_OK, so the caller can tell something changed; a screen closed untouched
 * returns the default cancelled result.
 */
package com.solvavan.screenshot.settings;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.solvavan.screenshot.R;

import app.res.LayoutRes;
import app.res.ViewIds;

import util.PreferenceUtils;

/**
 * Chooses what a recording hears: the audio_source preference (microphone, playback or mixing,
 * which CoreService reads when a recording starts), noise cancelling and the microphone and
 * playback volumes. Callers read the choice back from the preferences when this screen returns.
 */
public class SettingsAudioSourceActivity extends AppCompatActivity {
    /**
     * These views are set only in onCreate, so select and showSource must not run before it.
     */
    public SettingsAudioSourceView microphoneSource;
    public SettingsAudioSourceView playbackSource;
    public SettingsAudioSourceView mixingSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_settings_audio_source);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> finish());

        microphoneSource = findViewById(ViewIds.microphone_source);
        playbackSource = findViewById(ViewIds.playback_source);
        mixingSource = findViewById(ViewIds.mixing_source);
        // The mixing row's name is the other two labels joined by "+", so it follows their
        // translations.
        mixingSource.setName(getString(R.string.settings_audio_source_microphone) + "+"
                + getString(R.string.settings_audio_source_playback));
        microphoneSource.setOnClickListener(v -> select("microphone"));
        playbackSource.setOnClickListener(v -> select("playback"));
        mixingSource.setOnClickListener(v -> select("mixing"));
        // The stored value is cast to String, and a missing key shows microphone. An unknown
        // stored value leaves all three views unchecked.
        showSource((String) PreferenceUtils.getPreference("audio_source", "microphone"));

        Switch noiseCancelling = findViewById(ViewIds.noise_cancelling);
        // The default false is cast to boolean, so the stored value must be a Boolean.
        noiseCancelling.setChecked((boolean) PreferenceUtils.getPreference("noise_cancelling", false));
        noiseCancelling.setOnCheckedChangeListener((button, checked) -> {
            PreferenceUtils.putPreference("noise_cancelling", checked);
            setResult(RESULT_OK);
        });

        bindVolume(ViewIds.microphone_volume_progress, ViewIds.microphone_volume_progress_text,
                "source_microphone_volume", R.string.settings_audio_source_microphone_volume_title);
        bindVolume(ViewIds.playback_volume_progress, ViewIds.playback_volume_progress_text,
                "source_playback_volume", R.string.settings_audio_source_playback_volume_title);
    }

    /**
     * The preference is written before the checks are refreshed, so the shown state always matches
     * what was saved.
     */
    public void select(String source) {
        PreferenceUtils.putPreference("audio_source", source);
        showSource(source);
        setResult(RESULT_OK);
    }

    public void showSource(String source) {
        // equals is called on the constant, so a null source unchecks every view instead of
        // throwing.
        microphoneSource.setChecked("microphone".equals(source));
        playbackSource.setChecked("playback".equals(source));
        mixingSource.setChecked("mixing".equals(source));
    }

    /** A volume in percent, 0 to 100, default 100, as CoreService hands it to the recorder. */
    private void bindVolume(int seekBarId, int textId, String key, int titleRes) {
        SeekBar seekBar = findViewById(seekBarId);
        TextView text = findViewById(textId);
        // A missing key gives 100, which means full volume. The stored value must be an Integer
        // for the cast.
        int volume = (int) PreferenceUtils.getPreference(key, 100);
        seekBar.setProgress(volume);
        text.setText(getString(titleRes) + ": " + volume + "%");
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // The label follows every progress change, but only moves made by the user are
                // stored and reported as a result.
                text.setText(getString(titleRes) + ": " + progress + "%");
                if (fromUser) {
                    PreferenceUtils.putPreference(key, progress);
                    setResult(RESULT_OK);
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
