/*
 * Turns motion sensor events into shake notifications for registered listeners. start registers
 * for linear acceleration, falling back to the plain accelerometer, and onSensorChanged runs
 * isShake. On a hit it sets inCooldown, posts EVENT_SHAKE, and runs triggerFeedback on a new
 * thread, which vibrates, may play a sound, sleeps and then clears the cooldown. Start, stop,
 * reset and shake are all posted through MessageDispatcher.postMain and delivered to listeners in
 * onMessage; a reset also empties the listener list.
 */
package app.capture;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import com.solvavan.screenshot.ScreenshotApp;

import java.util.ArrayList;

/**
 * Detects shakes from the sensor and plays a vibration/sound feedback.
 */
public class ShakeDetector implements SensorEventListener, MessageDispatcher.MessageCallback {

    public interface ShakeListener {
        /**
         * start shake detect
         */
        void onStart();

        /**
         * stop shake detect
         */
        void onStop();

        /**
         * shake detection was reset
         */
        void onReset();

        /**
         * shake occur
         */
        void onShake();
    }

    /**
     * Double-checked locking over the volatile instance field, as in the other singletons here.
     */
    public static volatile ShakeDetector instance;
    public static ShakeDetector getInstance() {
        if (instance == null) {
            synchronized (ShakeDetector.class) {
                if (instance == null) {
                    instance = new ShakeDetector();
                }
            }
        }

        return instance;
    }
    /**
     * Non-null only while registered, so a second stop does nothing and posts no second
     * EVENT_STOP.
     */
    public SensorManager sensorManager;
    public final int EVENT_START = 1;
    public final int EVENT_STOP = 2;
    public final int EVENT_RESET = 3;

    public final int EVENT_SHAKE = 5;

    /**
     * Chooses the branch in isShake. start switches it to TYPE_ACCELEROMETER when no linear
     * acceleration sensor exists, and stop does not switch it back.
     */
    public int sensorType = Sensor.TYPE_LINEAR_ACCELERATION;
    public ArrayList<ShakeListener> listeners = new ArrayList<>();

    public ShakeDetector() {
    }

    @Override
    public void onMessage(int msgType, int arg1, int arg2, Object obj) {
        switch (msgType) {
            case EVENT_START:
                dispatchStart();
                break;
            case EVENT_STOP:
                dispatchStop();
                break;
            case EVENT_RESET:
                dispatchReset();
                // Cleared after dispatch, so every listener gets onReset before it is removed.
                listeners.clear();
            break;
            case EVENT_SHAKE:
                dispatchShake();
                break;
        }
    }

    /**
     * No duplicate check: a listener added twice is called twice per event.
     */
    public boolean addListener(ShakeListener listener) {
        return listeners.add(listener);
    }


    /**
     * Posts a reset; the listeners are notified and then removed.
     */
    public final void notifyReset() {
        MessageDispatcher.postMain(this, EVENT_RESET);
    }

    /**
     * shake lastX, lastY, lastZ record
     */
    public float lastX = 0;
    public float lastY = 0;
    public float lastZ = 0;
    /**
     * to avoid two shake shot occur in a very short time.
     * see more {@link ShakeDetector#triggerFeedback()}
     */
    public volatile boolean inCooldown = false;
    /**
     * Start of the current comparison window in accelerometer mode; stop sets it to 0.
     */
    public long lastShakeTime = 0;

    // shake threshold
    private static final int SHAKE_THRESHOLD = 3000;
    // shake interval
    private static final int UPDATE_INTERVAL = 100;

    // With the linear acceleration sensor a single strong value counts as a shake,
    // otherwise the speed between two samples is compared with the threshold.
    public final boolean isShake(SensorEvent event) {
        float eventX = event.values[0];
        float eventY = event.values[1];
        float eventZ = event.values[2];
        long curTime;
        if (inCooldown) {
            return false;
        }
        // Any axis beyond 21 in magnitude counts as a shake, for example x = -22.
        if (sensorType == Sensor.TYPE_LINEAR_ACCELERATION) {
            return Math.abs(eventX) > 21.0F ||
                    (Math.abs(eventY) > 21.0F) ||
                    (Math.abs(eventZ) > 21.0F);
        }

        curTime = System.currentTimeMillis();
        long interval = curTime - lastShakeTime;
        // More than 1000 since the last sample, including the first event after stop, only records
        // a new baseline.
        if (interval > 1000) {
            lastShakeTime = curTime;
            lastX = eventX;
            lastY = eventY;
            lastZ = eventZ;
            return false;
        }

        // Samples under 100 apart are ignored without moving the baseline, so compared samples are
        // at least 100 apart.
        if (interval < UPDATE_INTERVAL) {
            return false;
        }

        // reset lastShakeTime, to next check circle.
        lastShakeTime = curTime;

        // Example: interval 100 and only z changing by 20 gives angle 20 and speed 20 / 100 *
        // 10000 = 2000, below 3000. A z change of 30 gives 3000 and counts as a shake.
        float dx = eventX - lastX;
        float dy = eventY - lastY;
        float dz = eventZ - lastZ;
        lastX = eventX;
        lastY = eventY;
        lastZ = eventZ;
        // calculate displace element
        double angle = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // speed
        double speed = angle / interval * 10000;
        return speed >= SHAKE_THRESHOLD;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The callback can be registered for only one sensor at a time; this filters events whose
        // type differs from sensorType.
        if (event.sensor.getType() != sensorType) {
            return;
        }
        if (isShake(event)) {
            // Set before posting, so isShake returns false for every later event until
            // triggerFeedback clears it.
            inCooldown = true;
            MessageDispatcher.postMain(ShakeDetector.this, EVENT_SHAKE);
            // Feedback runs on its own thread because it sleeps.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    triggerFeedback();
                }
            }.start();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Each dispatch loop indexes the list and skips null entries.
     */
    public final void dispatchReset() {
        for (int i = 0; i < listeners.size(); i++) {
            ShakeListener listener = listeners.get(i);
            if (listener != null) {
                listener.onReset();
            }
        }
    }

    public final void dispatchShake() {
        for (int i = 0; i < listeners.size(); i++) {
            ShakeListener listener = listeners.get(i);
            if (listener != null) {
                listener.onShake();
            }
        }
    }

    public final void dispatchStart() {
        for (int i = 0; i < listeners.size(); i++) {
            ShakeListener listener = listeners.get(i);
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    public final void dispatchStop() {
        for (int i = 0; i < listeners.size(); i++) {
            ShakeListener listener = listeners.get(i);
            if (listener != null) {
                listener.onStop();
            }
        }
    }



    /**
     * Created with defaults on the first feedback if none was set.
     */
    public ShakeFeedbackConfig feedbackConfig;

    public class ShakeFeedbackConfig {
        public int vibrateMs = 300;
        public int delayMs = 300;
        /**
         * -1 means no sound is played.
         */
        public int soundResId = -1;
    }

    public final void triggerFeedback() {
        try {
            if (feedbackConfig == null) {
                feedbackConfig = new ShakeFeedbackConfig();
            }
            if (feedbackConfig.vibrateMs > 0) {
                Vibrator vibrator = (Vibrator) ScreenshotApp.getInstance().
                        getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(feedbackConfig.vibrateMs);
                }
            }
            SoundPool soundPool = null;
            int soundId = 0;
            if (feedbackConfig.soundResId != -1) {
                AudioManager audioService = (AudioManager) ScreenshotApp.getInstance()
                        .getSystemService(Context.AUDIO_SERVICE);
                if (audioService != null) {
                    // The sound follows the ring volume: at 3 of 7 both channels play at about
                    // 0.43, and at 0 no pool is created.
                    int currentVolume = audioService.getStreamVolume(AudioManager.STREAM_RING);
                    if (currentVolume > 0) {
                        final float volume = currentVolume * 1.0f / audioService
                                .getStreamMaxVolume(AudioManager.STREAM_RING);
                        soundPool = new SoundPool.Builder()
                                .setAudioAttributes(new AudioAttributes.Builder()
                                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                                        .setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
                                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                        .build()).build();
                        // Loading is asynchronous, so playback starts from the load callback. The
                        // sound can play only until the pool is released after delayMs.
                        soundPool.setOnLoadCompleteListener(
                                new SoundPool.OnLoadCompleteListener() {
                                    @Override
                                    public void onLoadComplete(SoundPool loadedPool,
                                                               int sampleId, int status) {
                                        loadedPool.play(sampleId,
                                                volume, volume, 0, 0, 1);

                                    }
                                });
                        soundId = soundPool.load(ScreenshotApp.getInstance(),
                                feedbackConfig.soundResId, 1);
                    }
                }

            }

            // The sleep holds the cooldown for delayMs, 300 by default, while the vibration and
            // the sound run.
            if (feedbackConfig.delayMs > 0) {
                Thread.sleep(feedbackConfig.delayMs);
            }

            if (soundPool != null) {
                soundPool.unload(soundId);
                soundPool.release();
            }
            inCooldown = false;
        } catch (InterruptedException ie) {
            ie.printStackTrace();
        }
    }

    public void restart() {
        stop();
        notifyReset();
    }

    /**
     * EVENT_START is posted only when a sensor was found and registered, at SENSOR_DELAY_UI rate.
     */
    public void start() {
        sensorManager = (SensorManager) ScreenshotApp.getInstance().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor accelerometerSensor =
                    sensorManager.getDefaultSensor(sensorType);
            if (accelerometerSensor == null) {
                sensorType = Sensor.TYPE_ACCELEROMETER;
                accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
            if (accelerometerSensor != null) {
                sensorManager.registerListener(this, accelerometerSensor,
                        SensorManager.SENSOR_DELAY_UI);
                MessageDispatcher.postMain(ShakeDetector.this, EVENT_START);
            }
        }
    }

    /**
     * Clearing the cooldown and window start lets the next start begin from a fresh baseline.
     */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;

            inCooldown = false;
            lastShakeTime = 0;
            MessageDispatcher.postMain(ShakeDetector.this, EVENT_STOP);
        }
    }
}
