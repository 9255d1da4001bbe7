package app.camera;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

import media.util.Logger;

/**
 * Opens one camera at a time and streams its preview into the PreviewTarget's SurfaceTexture.
 */
@SuppressWarnings("deprecation")
public class CameraController {
    private static final String TAG = "CameraController";
    private static CameraController instance;

    private PreviewTarget target;
    private Camera camera;
    private Camera.Size previewSize;

    public static synchronized CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }
        return instance;
    }

    public void setPreviewTarget(PreviewTarget target) {
        this.target = target;
    }

    /**
     * Opens camera id (0 back, 1 front; an id the device lacks falls back to 0) with the
     * preview size closest to width x height, and starts the preview.
     */
    public void openCamera(int id, int width, int height) {
        stopCamera();
        if (target == null || target.getSurfaceTexture() == null) {
            return;
        }
        try {
            int count = Camera.getNumberOfCameras();
            if (count == 0) {
                return;
            }
            camera = Camera.open(id < count ? id : 0);
            Camera.Parameters parameters = camera.getParameters();
            previewSize = chooseSize(parameters.getSupportedPreviewSizes(), width, height);
            if (previewSize != null) {
                parameters.setPreviewSize(previewSize.width, previewSize.height);
                camera.setParameters(parameters);
                // The preview window is portrait, so the ratio is given height by width.
                target.setAspectRatio(previewSize.height, previewSize.width);
            }
            camera.setDisplayOrientation(90);
            camera.setPreviewTexture(target.getSurfaceTexture());
            camera.startPreview();
            configureTransform(width, height);
        } catch (IOException | RuntimeException e) {
            Logger.logErrorWithThrowable(TAG, e, "open camera %d failed", id);
            stopCamera();
        }
    }

    /**
     * The view stretches the preview to width x height; this scales it back so the preview keeps
     * its ratio and fills the view, cropped around the centre.
     */
    public void configureTransform(int width, int height) {
        if (target == null || previewSize == null || width == 0 || height == 0) {
            return;
        }
        // Portrait preview: the camera's height is the shown width.
        float previewWidth = previewSize.height;
        float previewHeight = previewSize.width;
        float fill = Math.max(width / previewWidth, height / previewHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(fill * previewWidth / width, fill * previewHeight / height, width / 2f, height / 2f);
        target.setTransform(matrix);
    }

    public void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public boolean isOpen() {
        return camera != null;
    }

    private static Camera.Size chooseSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        long want = (long) width * height;
        for (Camera.Size size : sizes) {
            if (Math.abs((long) size.width * size.height - want) < Math.abs((long) best.width * best.height - want)) {
                best = size;
            }
        }
        return best;
    }
}
