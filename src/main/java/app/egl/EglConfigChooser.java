package app.egl;

import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

/**
 * Chooses the EGLConfig used by {@link EglCore#init(EglConfigChooser, int)}.
 */

public interface EglConfigChooser {

    /**
     * EglCore passes glVersion as 3 or 2. A null return makes init skip GLES 3, or throw for GLES
     * 2.
     */
    EGLConfig chooseConfig(EGLDisplay display, int reqFlags, int glVersion);
}
