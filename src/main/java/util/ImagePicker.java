package util;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.storage.ScreenUtils;
import logging.Logger;

/**
 * Lets the user pick one image with the system document picker and hands its file path to the
 * listener. The host activity forwards onActivityResult to handleResult.
 */
public class ImagePicker {
    public static final int REQUEST_CODE = 1001;

    public final Activity activity;
    public OnPickListener listener;

    public interface OnPickListener {
        void onPick(String path);
    }

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setListener(OnPickListener listener) {
        this.listener = listener;
    }

    public void open() {
        ScreenUtils.pickDocument(activity, "image/*", REQUEST_CODE, null);
    }

    /**
     * Only a successful result of this picker's request reaches the listener: the picked image is
     * copied into the cache dir and that file's path is passed on.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".png");
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Logger.logException(e, " => handleResult: ");
            return;
        }
        if (listener != null) {
            listener.onPick(file.getAbsolutePath());
        }
    }
}
