package app.egl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import media.util.Logger;

/**
 * Core EGL state (display, context, config, surface).
 */
public class EglCore extends EglSurfaceBase {
    /**
     * EGLDisplay is destination for OpenGL ES surfaces
     */
    public EGLDisplay display = EGL14.EGL_NO_DISPLAY;

    /**
     * EGLContext represents OpenGL's state
     */
    public EGLContext context = EGL14.EGL_NO_CONTEXT;

    /**
     * EGLSurface represents frame buffer
     */
    public EGLSurface surface = EGL14.EGL_NO_SURFACE;

    /**
     * EGLConfig specifies color buffer format
     */
    public EGLConfig config = null;

    /**
     * Context the created context shares its objects with
     */
    public EGLContext sharedContext;

    /**
     * Creates the core without a shared context. Neither EGL nor a surface is set up here;
     * see {@link #init(EglConfigChooser, int)}.
     */
    public EglCore() {
        this(null);
    }

    /**
     * If {@code sharedContext} is non-null, it will be used to share
     * textures with that context. Neither EGL nor a surface is set up here;
     * see {@link #init(EglConfigChooser, int)}.
     */
    public EglCore(EGLContext sharedContext) {
        this.sharedContext = sharedContext;

    }

    @Override
    public void init(EglConfigChooser chooser, int reqFlags) {
        // init may run only once per core. release sets display back to EGL_NO_DISPLAY, which
        // allows init again.
        if (display != EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("EGL already set up");
        }
        // When nothing is shared, eglCreateContext takes EGL_NO_CONTEXT, not null.
        if (sharedContext == null) {
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }

        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = EGL14.EGL_NO_DISPLAY;
            throw new RuntimeException("unable to initialize EGL14");
        }

        // Try to get a GLES3 context, if requested (flag bit 2).
        if ((reqFlags & 2) != 0) {
            Logger.logDebug("Egl14", "Trying GLES 3");
            EGLConfig configs = chooser.chooseConfig(display, reqFlags, 3);
            // null if it's not supported.
            if (configs != null) {

                int[] attributes = {
                        EGL14.EGL_CONTEXT_CLIENT_VERSION, 3,
                        EGL14.EGL_NONE
                };
                EGLContext localEGLContext =
                        EGL14.eglCreateContext(display, configs, sharedContext,
                                attributes, 0);
                // A failed GLES 3 context does not throw. eglGetError also clears the error, and
                // context stays EGL_NO_CONTEXT so the GLES 2 path below runs.
                if (EGL14.eglGetError() == EGL14.EGL_SUCCESS) {
                    Logger.logDebug("Egl14", "Got GLES 3 config");
                    config = configs;
                    context = localEGLContext;
                    glesVersion = 3;
                }
            }
        }
        // Reached when GLES 3 was not requested, had no config, or its context could not be
        // created.
        if (context == EGL14.EGL_NO_CONTEXT) {
            // Try GLES 2
            Logger.logDebug("Egl14", "Trying GLES 2");
            EGLConfig configs = chooser.chooseConfig(display, reqFlags, 2);
            if (configs == null) {
                throw new RuntimeException("Unable to find a suitable EGLConfig");
            }
            int[] attributes = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL14.EGL_NONE
            };
            EGLContext localEGLContext =
                    EGL14.eglCreateContext(display, configs, sharedContext,
                            attributes, 0);
            // Unlike the GLES 3 attempt, a failure here throws.
            checkEglError("eglCreateContext");
            config = configs;
            context = localEGLContext;
            glesVersion = 2;
        }
        // The queried version is only logged. glesVersion comes from the branch that was taken.
        int[] values = new int[1];
        EGL14.eglQueryContext(display, context, EGL14.EGL_CONTEXT_CLIENT_VERSION,
                values, 0);
        Logger.logDebug("Egl14", "EGLContext created, client version " + values[0]);
    }

    @Override
    public void destroySurface() {
        EGL14.eglDestroySurface(display, surface);
        // Resetting to EGL_NO_SURFACE lets createWindowSurface attach a new surface.
        surface = EGL14.EGL_NO_SURFACE;
    }

    @Override
    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound first so that eglDestroyContext frees it at once instead of
            // waiting until it stops being current.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }

        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
        config = null;

    }

    @Override
    public void finalize() throws Throwable {
        try {
            // Does nothing when release was already called, because release resets display.
            if (display != EGL14.EGL_NO_DISPLAY) {
                // The EGL state was not explicitly released; release it now.
                Logger.logWarning("Egl14", "WARNING: EglCore was not explicitly released -- state may be " +
                        "leaked");
                release();
            }
        } finally {
            super.finalize();
        }
    }


    @Override
    public void createWindowSurface(Object surface) {
        // Only one window surface at a time. Call destroySurface before attaching another.
        if (this.surface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }

        if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture)) {
            throw new RuntimeException("invalid surface: " + surface);
        }

        // Create a window surface, and attach it to the Surface we received.
        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        // Needs a prior init so that config is set.
        EGLSurface localSurface = EGL14.eglCreateWindowSurface(display, config, surface, surfaceAttribs, 0);

        checkEglError("eglCreateWindowSurface");
        if (localSurface == null) {
            throw new RuntimeException("surface was null");
        }
        this.surface = localSurface;

    }

    /**
     * Makes our EGL context current, using the supplied surface for both "draw"
     * and "read".
     */
    @Override
    public void makeCurrent() {
        if (display == EGL14.EGL_NO_DISPLAY) {
            Logger.logDebug("Egl14", "NOTE: makeCurrent w/o display");
        }
        // Before createWindowSurface, this binds the context with EGL_NO_SURFACE for both draw and
        // read.
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    @Override
    public boolean swapBuffers() {
        // A failure is logged and returned, not thrown.
        boolean result = EGL14.eglSwapBuffers(display, surface);
        if (!result) {
            Logger.logDebug("Egl14", "WARNING: swapBuffers() failed");
        }
        return result;
    }


    public void checkEglError(String msg) {
        int error;
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            throw new RuntimeException(msg + ": EGL error: 0x" + Integer.toHexString(error));
        }
    }


    public void setPresentationTime(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(display, surface, nsecs);
    }

    @Override
    public int querySurface(int what) {
        int[] value = new int[1];
        // The query result is ignored. On failure the returned value stays 0.
        EGL14.eglQuerySurface(display, surface, what, value, 0);
        return value[0];
    }

}
