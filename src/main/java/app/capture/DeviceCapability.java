/*
 * Probes hardware by really opening it, the front camera and the microphone, and checks a runtime
 * permission for the app context; all methods are static and keep no state.
 */
package app.capture;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import util.AppUtils;

public abstract class DeviceCapability {

    /**
     * True only when the front camera opens and accepts an orientation call; any exception, such
     * as no front camera or a camera held elsewhere, gives false.
     */
    public static boolean hasCamera() {
        boolean result = false;
        Camera mCamera = null;
        try {
            mCamera = Camera.open(android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT);
            mCamera.setDisplayOrientation(0);
            result = true;
        } catch (Exception e) {
        }
        // mCamera is non-null only once result is true, so release is guarded by it.
        if (result) {
            mCamera.release();
        }

        return result;
    }

    /**
     * Succeeds only when a 44.1 kHz mono 16-bit PCM recorder initializes, starts and reads at
     * least one byte into a 1024-byte buffer; each failing step releases the recorder first.
     */
    public static boolean hasMicrophone() {
        AudioRecord audioRecord = null;
        int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
        int sampleRateInHz = 44100;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        // getMinBufferSize returns a negative error code for an unsupported format, which makes
        // the constructor throw IllegalArgumentException, caught so the null check returns false.
        int buffsize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfiguration, audioFormat);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelConfiguration, audioFormat, buffsize);
        } catch (IllegalArgumentException e) {
        }
        if (audioRecord == null) {
            return false;
        }
        if(audioRecord.getState() != AudioRecord.STATE_INITIALIZED){
            audioRecord.release();
            return false;
        }
        try {
            audioRecord.startRecording();
        } catch (IllegalStateException e) {
            audioRecord.release();
            return false;
        }
        // A STOPPED recording state is let through to the read, which then decides; any other
        // non-recording state fails.
        if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if(audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED){
                audioRecord.release();
                return false;
            }
        }
        byte[] buffer = new byte[1024];
        int readSize = audioRecord.read(buffer, 0, buffer.length);
        if (readSize == AudioRecord.ERROR_INVALID_OPERATION || readSize <= 0) {
            audioRecord.release();
            return false;
        }
        audioRecord.stop();
        audioRecord.release();
        return true;
    }

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppUtils.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;}

    // Intentionally does nothing.
    public static void logDebug(String message) {
    }
}
