package app.camera;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;

/**
 * The view that shows the camera preview of CameraController.
 */
public interface PreviewTarget {
    void setTransform(Matrix matrix);

    void setAspectRatio(int width, int height);

    SurfaceTexture getSurfaceTexture();
}
