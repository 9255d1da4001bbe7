/*
 * Changes the pitch of raw audio bytes through SoundTouch, using a voice choice stored in
 * preferences. setIndex stores a voice's index and pitch from the VoiceRepository list. A new
 * instance reads that pitch once and is enabled only when the pitch differs from 1 and audio
 * recording is permitted. init must be called before processBuffer, which passes data through
 * unchanged until a SoundTouch exists.
 */
package app.capture;

import android.Manifest;
import android.content.Context;

import com.smp.soundtouchandroid.SoundTouch;
import com.solvavan.screenshot.ScreenshotApp;

import java.nio.ByteBuffer;
import java.util.List;

import model.VoiceItem;
import util.AppUtils;
import util.PreferenceUtils;
import voice.VoiceRepository;

public class PitchProcessor {
    public SoundTouch soundTouch;
    public float pitch = (float) PreferenceUtils.getPreference("sound_touch_pitch", 1f);
    /**
     * Evaluated once at construction: a stored pitch of 1 or a missing RECORD_AUDIO permission
     * leaves this instance disabled for its whole life, even if the preference changes later.
     */
    public boolean enabled = pitch != 1f && DeviceCapability.hasPermission(
            Manifest.permission.RECORD_AUDIO);

    public PitchProcessor() {
    }

    /**
     * Index 0 with pitch 1 means instances created afterwards are disabled.
     */
    public static void resetDefaults() {
        PreferenceUtils.putPreference("sound_touch_index", 0);
        PreferenceUtils.putPreference("sound_touch_pitch", 1f);
    }

    /**
     * Precondition: buff holds at least len readable bytes, since get fills the whole array.
     * Returns a buffer over the same array, limited to the byte count SoundTouch hands back, which
     * may be smaller than len.
     */
    public ByteBuffer processBuffer(ByteBuffer buff, int len) {
        if (buff != null && soundTouch != null) {
            byte[] buffer = new byte[len];
            buff.get(buffer);
            soundTouch.putBytes(buffer);
            buff = ByteBuffer.wrap(buffer, 0, soundTouch.getBytes(buffer));
        }
        return buff;
    }

    public void release() {
        // Only clears SoundTouch's buffered samples; the soundTouch reference is kept.
        if (soundTouch != null) {
            soundTouch.clearBuffer();
        }
    }

    /** Each voice-changer trial use is reported to analytics. */
    public static void onTrialConsumed() {
        ScreenshotApp.getInstance().getSessionManager().logSimpleEvent("voice_changer_trial_used");
    }

    public int getIndex() {
        return (int) PreferenceUtils.getPreference("sound_touch_index", 0);
    }

    public String[] getNames() {
        Context context = ScreenshotApp.getInstance();
        VoiceRepository repository = VoiceRepository.getInstance(context);
        // getNames and getPitches read the same voice list in the same order, so position i in
        // each refers to one voice; a name comes from the string resource when textResId is
        // positive, else from text.
        List<VoiceItem> voices = repository.getVoices(0);
        String[] ret = new String[voices.size()];
        for (int i = 0; i < ret.length; i++) {
            VoiceItem item = voices.get(i);
            ret[i] = item.textResId > 0 ? AppUtils.getString(item.textResId) : item.text;
        }
        return ret;
    }

    public final float[] getPitches() {
        Context context = ScreenshotApp.getInstance();
        VoiceRepository repository = VoiceRepository.getInstance(context);
        List<VoiceItem> voices = repository.getVoices(0);
        float[] pitches = new float[voices.size()];
        for (int i = 0; i < pitches.length; i++) {
            VoiceItem item = voices.get(i);
            pitches[i] = item.pitch;
        }
        return pitches;
    }

    /**
     * A negative index is ignored; otherwise pitches[index] is read, so index must lie within the
     * voice list.
     */
    public void setIndex(int index) {
        if (index < 0) {
            return;
        }

        float[] pitches = getPitches();
        PreferenceUtils.putPreference("sound_touch_index", index);
        PreferenceUtils.putPreference("sound_touch_pitch", pitches[index]);
    }

    /**
     * Only an enabled instance gets a SoundTouch, built from the audio format arguments, 1f and
     * the stored pitch.
     */
    public void init(int sampleRate, int channelCount, int channel, int bytesPerSample) {
        if (enabled) {
            soundTouch = new SoundTouch(sampleRate, channelCount, channel, bytesPerSample, 1f, pitch);
        }
    }
}
