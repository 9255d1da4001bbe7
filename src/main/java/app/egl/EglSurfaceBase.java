package app.egl;

/**
 * Base of an EGL core: context setup and window surface handling.
 */
public abstract class EglSurfaceBase {
    /**
     * GLES version of the created context
     */
    public int glesVersion;

    /**
     * Prepare window surface
     */
    public abstract void createWindowSurface(Object surface);

    /**
     * set current surface and context
     */
    public abstract void makeCurrent();

    /**
     * swap two buffers to show Surface
     */

    public abstract boolean swapBuffers();

    /**
     * query surface render width/height etc
     */
    public abstract int querySurface(int what);

    /**
     * init surface base, now create config and context
     */
    public abstract void init(EglConfigChooser chooser, int reqFlags);


    /**
     * release and destroy  surface object
     */
    public abstract void destroySurface();


    /**
     * release all state
     */
    public abstract void release();


}
