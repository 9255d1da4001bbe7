package app.egl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;

/**
 * Adds the renderable type and the optional flag attributes to a fixed attribute list before
 * asking EGL for a config. Bit 1 of the flags adds the recordable pair and bit 4 adds the pbuffer
 * surface type pair.
 */
public abstract class EglConfigChooserBase implements EglConfigChooser {
    public int requestFlags = -1;
    public int glVersion = -1;
    public int[] spec;
    private final int[] baseSpec;


    public EglConfigChooserBase(int[] configSpec) {
        this.spec = configSpec;
        this.baseSpec = configSpec;
    }

    @Override
    public EGLConfig chooseConfig(EGLDisplay display, int flags, int targetGlVer) {

        if (requestFlags != flags || glVersion != targetGlVer) {
            // Rebuild the attribute list when the flags or the GLES version change.
            requestFlags = flags;
            glVersion = targetGlVer;
            spec = buildSpec(baseSpec, flags, targetGlVer);
        }

        int[] numConfigs = new int[1];
        // Only one config is requested. EGL fills the array in its own sort order, so the first
        // match is the one returned.
        EGLConfig[] configs = new EGLConfig[1];
        if (!EGL14.eglChooseConfig(display, spec, 0,
                configs, 0, configs.length, numConfigs, 0)) {
            throw new IllegalArgumentException("eglChooseConfig failed: " +
                    "0x" + Integer.toHexString(EGL14.eglGetError()));
        } else if (numConfigs[0] <= 0) {
            // No match: null lets init fall back from GLES 3 to GLES 2.
            return null;
        } else {
            return configs[0];
        }
    }

    /**
     * 根据flags生成 config attributes
     */
    public final int[] buildSpec(int[] originSpec,
                                 int reqFlags, int glVersion) {

        int[] extraAttrib;
        int terminatorIndex;

        int[] configSpec = originSpec;
        // renderable type and its value
        int spaceAttributes = 2;
        // flag bit 1: recordable
        boolean recordable = (reqFlags & 1) != 0;
        if (recordable) {
            spaceAttributes += 2;
        }
        // flag bit 4: pbuffer surface type
        boolean pbuffer = (reqFlags & 4) != 0;
        if (pbuffer) {
            spaceAttributes += 2;
        }
        // Worked example: a 13-entry spec with both flags set gives 13 + 6 = 19 entries. That is
        // 12 copied entries, then the renderable pair, the recordable pair, the pbuffer pair and the
        // terminator.
        extraAttrib = new int[configSpec.length + spaceAttributes];
        // copy everything but the terminating attribute
        terminatorIndex = configSpec.length - 1;
        System.arraycopy(configSpec, 0, extraAttrib, 0, terminatorIndex);
        extraAttrib[terminatorIndex] = EGL14.EGL_RENDERABLE_TYPE;
        // Any version other than 2 selects the ES3 bit.
        if (glVersion == 2) {
            extraAttrib[terminatorIndex + 1] = EGL14.EGL_OPENGL_ES2_BIT;
        } else {
            extraAttrib[terminatorIndex + 1] = EGLExt.EGL_OPENGL_ES3_BIT_KHR;
        }

        int spaceAttribIndex = terminatorIndex + 2;
        if (recordable) {
            extraAttrib[spaceAttribIndex] = EGLExt.EGL_RECORDABLE_ANDROID;
            extraAttrib[spaceAttribIndex + 1] = EGL14.EGL_TRUE;
            spaceAttribIndex += 2;
        }

        if (pbuffer) {
            extraAttrib[spaceAttribIndex] = EGL14.EGL_SURFACE_TYPE;
            extraAttrib[spaceAttribIndex + 1] = EGL14.EGL_PBUFFER_BIT;
            spaceAttribIndex += 2;
        }
        extraAttrib[spaceAttribIndex] = EGL14.EGL_NONE;

        return extraAttrib;
    }
}
