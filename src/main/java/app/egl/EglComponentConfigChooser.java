/*
 * Builds the base chooser's attribute list from six component bit sizes, ending with EGL_NONE so
 * buildSpec can replace that terminator with its extra pairs. The sizes are also kept in fields.
 */
package app.egl;

import android.opengl.EGL14;

public abstract class EglComponentConfigChooser extends EglConfigChooserBase {
    public int redSize;
    public int greenSize;
    public int blueSize;
    public int alphaSize;
    public int depthSize;
    public int stencilSize;
    public int[] configBuffer = new int[1];


    public EglComponentConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
        // Six key/value pairs plus the terminator make the 13 entries assumed in buildSpec's
        // example.
        super(new int[]{
                EGL14.EGL_RED_SIZE, r,
                EGL14.EGL_GREEN_SIZE, g,
                EGL14.EGL_BLUE_SIZE, b,
                EGL14.EGL_ALPHA_SIZE, a,
                EGL14.EGL_DEPTH_SIZE, depth,
                EGL14.EGL_STENCIL_SIZE, stencil,
                EGL14.EGL_NONE});
        redSize = r;
        greenSize = g;
        blueSize = b;
        alphaSize = a;
        depthSize = depth;
        stencilSize = stencil;

    }

}
