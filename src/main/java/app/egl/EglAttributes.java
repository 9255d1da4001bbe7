package app.egl;

/**
 * EGL attribute names and values used to build config specs and query surfaces (the values of
 * EGL14 / EGLExt, kept here as plain constants).
 */
public abstract class EglAttributes {
    public static final int redSize = 0x3024;       // EGL_RED_SIZE
    public static final int greenSize = 0x3023;     // EGL_GREEN_SIZE
    public static final int blueSize = 0x3022;      // EGL_BLUE_SIZE
    public static final int alphaSize = 0x3021;     // EGL_ALPHA_SIZE
    public static final int depthSize = 0x3025;     // EGL_DEPTH_SIZE
    public static final int stencilSize = 0x3026;   // EGL_STENCIL_SIZE
    public static final int none = 0x3038;          // EGL_NONE
    public static final int renderableType = 0x3040; // EGL_RENDERABLE_TYPE
    public static final int es2Bit = 0x0004;        // EGL_OPENGL_ES2_BIT
    public static final int es3Bit = 0x0040;        // EGL_OPENGL_ES3_BIT_KHR
    public static final int recordable = 0x3142;    // EGL_RECORDABLE_ANDROID
    public static final int extraFirst = 0x3033;    // EGL_SURFACE_TYPE
    public static final int extraSecond = 0x0001;   // EGL_PBUFFER_BIT
    public static final int widthQuery = 0x3057;    // EGL_WIDTH
    public static final int heightQuery = 0x3056;   // EGL_HEIGHT
}
