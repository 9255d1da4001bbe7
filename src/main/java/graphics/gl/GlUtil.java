/*
 * OpenGL ES 2.0 helpers for checking GL errors, building direct vertex buffers, creating textures,
 * uploading bitmaps and compiling and linking shader programs. Every method that calls GLES20
 * needs a GL context current on the calling thread. Failures are logged through Logger and then
 * thrown as RuntimeException. loadTextureBitmap downsizes through resizeBitmap, which asks
 * getMaxTextureSize for the limit. createProgramFromSource chains loadShader twice into
 * createProgram, and the shader ids are deleted along the way on link success, on link failure and
 * when program creation returns 0.
 */
package graphics.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.Locale;

import media.util.ImageUtils;
import media.util.Logger;

/**
 * The classes for OpenGL utilities.
 *
 */
public abstract class GlUtil {

    /**
     * Each glGetError call reads and clears one pending error flag, so call this right after the
     * GL call named by op; any error becomes a RuntimeException with the code in hex.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = String.format(Locale.getDefault(),
                    "[GLES_ERROR]: %s: glError 0x%s", op, Integer.toHexString(error));
            Logger.logError("GlUtil", msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * GL returns a negative location for a name that is not active in the linked program, and this
     * turns that into an exception naming label.
     */
    public static void checkLocation(int location, String label) {
        if (location < 0) {
            throw new RuntimeException("unable to locate '" + label + "' in program");
        }
    }

    /**
     * Direct storage in native byte order lets GL read the memory through vertex attribute
     * pointers without any conversion.
     */
    public static ByteBuffer allocateBuffer(int size) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        buffer.order(ByteOrder.nativeOrder());
        return buffer;
    }

    /**
     * Four bytes per float, so 8 coords give a 32-byte buffer; put leaves the position at the end,
     * and position(0) rewinds it so GL reads from the first element.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        return (FloatBuffer) ((Buffer) allocateBuffer(coords.length * 4).asFloatBuffer()
                .put(coords)).position(0);
    }

    /**
     * Two bytes per short, rewound to position 0 as in createFloatBuffer.
     */
    public static ShortBuffer createShortBuffer(short[] coords) {
        return (ShortBuffer) ((Buffer) allocateBuffer(coords.length * 2).asShortBuffer()
                .put(coords)).position(0);
    }

    /**
     * Each vertex is bound position floats followed by two texture floats, u then v. flipV true
     * flips v and false flips u. Reads from the current position to limit, so position must be 0,
     * and limit must cover 4 * (bound + 2) floats.
     */
    public static void flipTextureY(FloatBuffer buffer, boolean flipV, int bound) {

        // Inverts (1 - c) one texture coordinate of each of the four vertices.
        int i;
        int count = 4;
        float[] coords = new float[buffer.limit()];
        buffer.get(coords);

        for (i = 0; i < count; ++i) {
            int point;
            if (flipV) {
                // With bound 2 and flipV true the flipped indices are 3, 7, 11 and 15; with
                // flipV false they are 2, 6, 10 and 14.
                point = (i + 1) * bound + i * 2 + 1;
            } else {
                point = (i + 1) * bound + i * 2;
            }

            // Mirrors the coordinate inside the 0 to 1 range: 0.25 becomes 0.75, and 0 and 1 swap.
            coords[point] = 1 - coords[point];
        }

        // clear resets position and limit to the capacity before the write-back, so the buffer is
        // again left at position 0 for GL to read.
        buffer.clear();
        buffer.put(coords).position(0);
    }

    /**
     * Same as createTextureWithFilter with no mipmap generation.
     */
    public static int createTexture(int texType) {
        return createTextureWithFilter(texType, 0);
    }

    /**
     * Nearest minification, linear magnification and clamp-to-edge on both axes; mipmaps are
     * generated only when needMipmap is above 0.
     */
    public static int createTextureWithFilter(int texType, int needMipmap) {
        return createTextureWithParams(texType, needMipmap,
                GLES20.GL_NEAREST, GLES20.GL_LINEAR,
                GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
    }

    /**
     * The new texture is left bound to texType on return. When glGenTextures yields no positive
     * id, nothing is bound or configured and that id is returned as is.
     */
    public static int createTextureWithParams(int texType, int genMipmap,
                                              int minFilter, int magFilter,
                                              int wrapS, int wrapT) {
        int[] textures = {0};
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures");

        int texId = textures[0];
        if (texId > 0) {
            GLES20.glBindTexture(texType, texId);
            checkGlError("glBindTexture textureId");

            GLES20.glTexParameterf(texType, GLES20.GL_TEXTURE_MIN_FILTER, minFilter);
            GLES20.glTexParameterf(texType, GLES20.GL_TEXTURE_MAG_FILTER, magFilter);
            GLES20.glTexParameterf(texType, GLES20.GL_TEXTURE_WRAP_S, wrapS);
            GLES20.glTexParameterf(texType, GLES20.GL_TEXTURE_WRAP_T, wrapT);
            GlUtil.checkGlError("glTexParameter");

            if (genMipmap > 0) {
                GLES20.glGenerateMipmap(texType);
            }
        }

        return textures[0];
    }

    /**
     * Reads GL_MAX_TEXTURE_SIZE for the current context; resizeBitmap treats a result of 0 or
     * below as no limit.
     */
    public static int getMaxTextureSize() {
        IntBuffer buffer = IntBuffer.allocate(1);
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, buffer);
        return buffer.get(0);
    }

    /**
     * The program id is 0 when creation fails, and both shader ids are then deleted before
     * throwing.
     */
    public static int createProgram(int vertexId, int fragmentId) {
        int programId = GLES20.glCreateProgram();
        checkGlError("glCreateProgram");
        if (programId == 0) {
            Logger.logError("GlUtil", "[GLES_ERROR]: create program failed");
            GLES20.glDeleteShader(vertexId);
            GLES20.glDeleteShader(fragmentId);
            throw new RuntimeException("create program failed");
        }

        GLES20.glAttachShader(programId, vertexId);
        checkGlError("glAttachShader vertex");
        GLES20.glAttachShader(programId, fragmentId);
        checkGlError("glAttachShader fragment");
        GLES20.glLinkProgram(programId);
        int[] res = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, res, 0);
        // On a failed link the info log is logged, and the program and both shaders are deleted,
        // so the caller must not reuse the ids.
        if (res[0] != GLES20.GL_TRUE) {
            Logger.logError("GlUtil", "[GLES_ERROR]: link program %d failed", programId);
            Logger.logError("GlUtil", "[GLES_ERROR]: %s", GLES20.glGetProgramInfoLog(programId));
            GLES20.glDeleteProgram(programId);
            GLES20.glDeleteShader(vertexId);
            GLES20.glDeleteShader(fragmentId);
            throw new RuntimeException("link program failed");
        }

        // After a successful link the deletes only flag the shaders, which stay alive while
        // attached and are freed together with the program.
        GLES20.glDeleteShader(vertexId);
        GLES20.glDeleteShader(fragmentId);

        return programId;
    }

    /**
     * If the fragment shader fails to load, the vertex shader already compiled is deleted before
     * the exception is rethrown; a failing vertex shader throws before anything is created.
     */
    public static int createProgramFromSource(String vertexCode, String fragCode) {
        final int vertexId = loadVertexShader(vertexCode);
        final int fragId;
        try {
            fragId = loadFragmentShader(fragCode);
        } catch (RuntimeException e) {
            GLES20.glDeleteShader(vertexId);
            throw e;
        }
        return createProgram(vertexId, fragId);
    }

    public static int loadVertexShader(String code) {
        return loadShader(GLES20.GL_VERTEX_SHADER, code);
    }

    public static int loadFragmentShader(String code) {
        return loadShader(GLES20.GL_FRAGMENT_SHADER, code);
    }

    public static int loadShader(int shaderType, String shaderCode) {
        // TextUtils.isEmpty is true for both null and "", so either is rejected before any GL
        // call.
        if (TextUtils.isEmpty(shaderCode)) {
            Logger.logError("GlUtil", "[GLES_ERROR]: shader code is null");
            throw new RuntimeException("shader code is null");
        }

        int shaderId = GLES20.glCreateShader(shaderType);
        checkGlError("glCreateShader type=" + shaderType);
        if (shaderId == 0) {
            Logger.logError("GlUtil", "[GLES_ERROR]: create shader %d failed, code :%s", shaderType, shaderCode);
            throw new RuntimeException("create shader failed");
        }

        GLES20.glShaderSource(shaderId, shaderCode);
        GLES20.glCompileShader(shaderId);
        int[] res = new int[1];
        GLES20.glGetShaderiv(shaderId, GLES20.GL_COMPILE_STATUS, res, 0);
        // A status of 0 means compilation failed; the info log is logged and the shader is deleted
        // before throwing.
        if (res[0] == 0) {
            Logger.logError("GlUtil", "[GLES_ERROR]: compile shader %d failed", shaderId);
            Logger.logError("GlUtil", "[GLES_ERROR]: %s", GLES20.glGetShaderInfoLog(shaderId));
            GLES20.glDeleteShader(shaderId);
            throw new RuntimeException("compile shader failed");
        }

        return shaderId;
    }

    /**
     * Uploads without recycling, so the caller keeps ownership of bitmap.
     */
    public static boolean loadTexture(int textureId, Bitmap bitmap) {
        return loadTextureBitmap(textureId, bitmap, false);
    }

    /**
     * When recycleBitmap is true, the bitmap is recycled on every path past the null check,
     * including when the upload throws. A textureId of 0 or below returns false.
     */
    public static boolean loadTextureBitmap(int textureId, Bitmap bitmap, boolean recycleBitmap) {
        // A null or already recycled bitmap returns false without touching GL and without
        // recycling.
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }

        if (textureId > 0) {
            try {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                // resizeBitmap returns null when the bitmap already fits, and then the original is
                // uploaded. texImage2D copies the pixels into GL, so a downscaled copy can be
                // recycled right away.
                Bitmap smallBmp = resizeBitmap(bitmap);
                if (smallBmp != null) {
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, smallBmp, 0);
                    smallBmp.recycle();
                } else {
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                }
            } finally {
                if (recycleBitmap) {
                    bitmap.recycle();
                }
            }

            // True means the upload calls ran; the GL error state is not checked here.
            return true;
        }

        Logger.logWarning("GlUtil", "load texture error");

        if (recycleBitmap) {
            bitmap.recycle();
        }

        return false;
    }

    /**
     * With a limit of 4096 and an 8192x2048 bitmap, xRatio is 0.5 and yRatio is 2.0, so the bitmap
     * is scaled by 0.5 to fit the longer side. Returns null when the limit is 0 or below or both
     * sides fit.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap) {
        final int maxSize = getMaxTextureSize();
        Logger.logDebug("GlUtil", "max size:%d, bmp size:%dx%d", maxSize, bitmap.getWidth(), bitmap.getHeight());
        if (maxSize > 0 && (bitmap.getWidth() > maxSize || bitmap.getHeight() > maxSize)) {
            float xRatio = maxSize / (float) bitmap.getWidth();
            float yRatio = maxSize / (float) bitmap.getHeight();
            float factor = Math.min(xRatio, yRatio);
            Bitmap smallBmp = ImageUtils.scaleBitmap(bitmap, factor);
            Logger.logDebug("GlUtil", "after resize:%dx%d, factor:%f", bitmap.getWidth(), bitmap.getHeight(), factor);
            return smallBmp;
        }

        return null;
    }
}
