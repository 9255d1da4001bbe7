/*
 * A TextureView that hosts a camera preview and sizes itself to a requested aspect ratio. On
 * construction it registers itself with the shared CameraController as the preview target and with
 * itself as the surface listener. When the surface becomes available, the camera opens with
 * cameraId and the surface size. Size changes go to configureTransform, and destroying the surface
 * stops the camera and clears the ratio. setAspectRatio stores a ratio and requests layout so that
 * onMeasure shrinks one side to match it.
 */
package com.solvavan.screenshot.recorder.view;

import app.camera.CameraController;
import app.camera.PreviewTarget;
import media.util.Logger;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class CameraView extends TextureView implements PreviewTarget, TextureView.SurfaceTextureListener {

    public CameraController camera;
    /**
     * A zero in either ratio field means no ratio is set, and onMeasure then uses the full spec
     * sizes.
     */
    public int ratioWidth = 0;
    public int ratioHeight = 0;
    /**
     * Starts at 0 and is only toggled by switchCamera.
     */
    public int cameraId;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        camera = CameraController.getInstance();
        camera.setPreviewTarget(this);
        setSurfaceTextureListener(this);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == ratioWidth || 0 == ratioHeight) {
            Logger.logDebug("CameraView", " => onMeasure: 0");
            setMeasuredDimension(width, height);
        } else {
            Logger.logDebug("CameraView", " => onMeasure: ratio w %d, ratio h %d", ratioWidth, ratioHeight);
            // 调整指定比例方向
            if (width < ratioWidth * height / ratioHeight) {
                Logger.logDebug("CameraView", " => onMeasure: width");
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                Logger.logDebug("CameraView", " => onMeasure: height");
                setMeasuredDimension(height * ratioWidth / ratioHeight, height);
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
                                          int height) {
        Logger.logDebug("CameraView", " => onSurfaceTextureAvailable: ");
        camera.openCamera(cameraId, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
                                            int height) {
        Logger.logDebug("CameraView", " => onSurfaceTextureSizeChanged: w %d, h %d", width, height);
        camera.configureTransform(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        camera.stopCamera();
        ratioWidth = 0;
        ratioHeight = 0;
        // Returning true lets the TextureView release the SurfaceTexture itself; the ratio reset
        // means the next layout fills the spec until a ratio is set again.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void setAspectRatio(int width, int height) {
        // Zero is allowed and clears the ratio, so onMeasure falls back to the full size.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    /** Switches between the back (0) and front (1) camera and reopens the preview. */
    public void switchCamera() {
        // Any id other than 0 becomes 0.
        cameraId = cameraId == 0 ? 1 : 0;
        camera.stopCamera();
        // If no surface exists yet, the camera is not reopened here, and onSurfaceTextureAvailable
        // will open it with the new id.
        if (isAvailable()) {
            camera.openCamera(cameraId, getWidth(), getHeight());
        }
    }

}
