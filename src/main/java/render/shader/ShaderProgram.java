/*
 * Compiles a vertex and fragment shader pair supplied by subclasses into a GL program and drives
 * drawing with it. link must run on a thread with a current GL context before draw, because draw
 * uses programId and the locations that initLocations fills. draw selects the program, binds the
 * texture to unit 0 using getTarget, then passes all vertex and matrix data to onDraw.
 */
package render.shader;

import android.opengl.GLES20;

import graphics.gl.GlUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public abstract class ShaderProgram implements Program {

    /**
     * Stays -1 until link assigns it, and finish resets it to -1.
     */
    public int programId = -1;

    public abstract String getVertexShader();

    public abstract String getFragmentShader();

    @Override
    public final void link() {
        programId = GlUtil.createProgramFromSource(
                getVertexShader(), getFragmentShader());

        // Locations are looked up against the newly linked program id, so this call must come
        // after createProgramFromSource.
        initLocations(programId);
    }

    public abstract void initLocations(int program);

    @Override
    public final void draw(int texture,
                           int count, FloatBuffer data,
                           int posPos, int texPos,
                           int vCPC, int tCPC,
                           int stride,
                           ShortBuffer indices,
                           float[] mvp, float[] texMatrix,
                           long timestamp) {
        int target = getTarget();
        GLES20.glUseProgram(programId);
        GlUtil.checkGlError("glUseProgram");

        // Only unit 0 is bound, which relies on the sampler uniform keeping its default value of
        // 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);

        onDraw(count, data, posPos, texPos, vCPC, tCPC, stride, indices, mvp, texMatrix, timestamp);
    }

    public abstract void onDraw(int count, FloatBuffer data,
                                int posPos, int texPos,
                                int vCPC, int tCPC,
                                int stride,
                                ShortBuffer idx,
                                float[] mvp, float[] texMatrix,
                                long timestamp);

    public void setUniformMatrix(int location, float[] value, int offset) {
        GLES20.glUniformMatrix4fv(location, 1, false, value, offset);
        GlUtil.checkGlError("glUniformMatrix4fv " + location);
    }

    /**
     * stride is in bytes and the attribute starts at the buffer's current position, so callers set
     * that position first; the array stays enabled afterwards.
     */
    public void setVertexAttribute(int loc, int count, int stride, FloatBuffer value) {
        GLES20.glVertexAttribPointer(loc, count, GLES20.GL_FLOAT, false, stride, value);
        GlUtil.checkGlError("glVertexAttribPointer " + loc);
        GLES20.glEnableVertexAttribArray(loc);
        GlUtil.checkGlError("glEnableVertexAttribArray " + loc);
    }


    public int getAttribLocation(int program, String name) {

        int location = GLES20.glGetAttribLocation(program, name);
        GlUtil.checkGlError("glGetAttribLocation " + name);
        GlUtil.checkLocation(location, name);
        return location;
    }

    public int getUniformLocation(int program, String name) {
        int location = GLES20.glGetUniformLocation(program, name);
        GlUtil.checkGlError("glGetUniformLocation " + name);
        GlUtil.checkLocation(location, name);
        return location;
    }

    @Override
    public final void finish() {
        /**
         * <p> execution of OpenGL functions must not continue until the
         * previous set of GL functions have completed.</p>
         */
        GLES20.glFinish();

        // The positive check skips deletion when the program was never linked, and resetting to -1
        // makes a second finish skip deletion too.
        if (programId > 0) {
            GLES20.glDeleteProgram(programId);
        }
        programId = -1;
    }

}
