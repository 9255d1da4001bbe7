/*
 * Wraps an EglSurfaceBase, initializing it with the chooser at construction when both are given,
 * and forwards surface creation, makeCurrent, swapBuffers and release to it. setSurface records
 * the new surface's size. destroy removes only the surface and sets the size to -1, leaving the
 * context for release.
 */
package app.egl;

import android.opengl.EGL14;

public abstract class EglSurfaceHolder {

    public EglSurfaceBase core;
    public int width;
    public int height;

    public EglSurfaceHolder(EglSurfaceBase surface, EglConfigChooser chooser, int reqFlags) {
        core = surface;
        if (core != null) {
            if (chooser != null) {
                // set up config and context right away when a chooser is given
                surface.init(chooser, reqFlags);
            }
        }
    }

    public EglSurfaceHolder() {

    }

    /**
     * The core must already be initialized, since the surface is created with its config. The size
     * is queried after creation. Unlike release and destroy, this forwarder does not check core
     * for null.
     */
    public void setSurface(Object target) {
        core.createWindowSurface(target);
        width = core.querySurface(EGL14.EGL_WIDTH);
        height = core.querySurface(EGL14.EGL_HEIGHT);
    }

    public void makeCurrent() {
        core.makeCurrent();
    }

    public void release() {
        if (core != null) {
            core.release();
        }
    }

    public void destroy() {
        if (core != null) {
            core.destroySurface();
        }
        width = -1;
        height = -1;
    }

    public boolean swapBuffers() {
        return core.swapBuffers();
    }
}
