/*
 * Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer only when useDepth is
 * set, and no stencil.
 */
package app.egl;

public class EglDepthConfigChooser extends EglComponentConfigChooser {

    public EglDepthConfigChooser(boolean useDepth) {
        super(8, 8, 8, 8,
                useDepth ? 16 : 0, 0);
    }
}
