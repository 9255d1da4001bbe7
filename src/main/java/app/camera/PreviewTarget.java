package app.camera;

import android.graphics.Matrix;
import android.graphics.SurfaceTexture;

/**
 * The view that shows the camera preview of CameraController.
 */
public interface PreviewTarget {
    void setTransform2(Matrix matrix);

    void setAspectRatio(int width, int height);

    SurfaceTexture getSurfaceTexture();
}
