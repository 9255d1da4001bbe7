/*
 * Makes a given Surface the EGL render target on a new EglCore. setPresentationTime sets the
 * timestamp on that core.
 */
package media.surface;

import android.view.Surface;

import app.egl.EglCore;
import app.egl.EglDepthConfigChooser;
import app.egl.EglSurfaceHolder;

public class EncoderSurface extends EglSurfaceHolder {
    public Surface surface;

    public EncoderSurface(Surface surface) {
        super(new EglCore(), new EglDepthConfigChooser(false), 1);
        this.surface = surface;
        // The null check runs before setSurface, so a null Surface fails before any EGL surface is
        // built on it.
        if (surface == null) {
            throw new NullPointerException();
        }
        setSurface(surface);
    }

    @Override
    public void release() {
        destroy();
        super.release();
    }

    @Override
    public boolean swapBuffers() {
        return super.swapBuffers();
    }

    public void setPresentationTime(long t) {
        ((EglCore)core).setPresentationTime(t);
    }
}
