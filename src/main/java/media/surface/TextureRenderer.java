/*
 * Draws a SurfaceTexture's current image as a quad covering clip space from -1 to 1, using
 * interleaved vertices and two indexed triangles. textureId holds -12345 until init links the
 * program and creates a texture for the program's target. release deletes that texture and sets
 * the field back to -12345. draw passes both the MVP matrix and the SurfaceTexture's own transform
 * to the program.
 */
package media.surface;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;

import graphics.gl.GlUtil;
import render.shader.Program;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class TextureRenderer {
    public int textureId = -12345;

    public FloatBuffer vertexBuffer;
    public ShortBuffer indexBuffer;
    public float[] mvpMatrix = new float[16];
    public float[] texMatrix = new float[16];
    public Program drawer;

    public TextureRenderer(Program drawer) {
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(texMatrix, 0);
        this.drawer = drawer;
        vertexBuffer = GlUtil.createFloatBuffer(vertices);
        indexBuffer = GlUtil.createShortBuffer(indices);
    }

    public void init() {
        if (drawer != null) {
            drawer.link();
            textureId = GlUtil.createTexture(drawer.getTarget());
        }
    }

    public void draw(SurfaceTexture surface, long time) {
        surface.getTransformMatrix(texMatrix);
        if (drawer != null) {
            // Each vertex holds 5 floats (x, y, z, then u, v), so one vertex is 5*4 = 20 bytes.
            // The 6 is the length of indices.
            drawer.draw(textureId, 6, vertexBuffer, 0,
                    3, 3, 2, 5 * 4, indexBuffer,
                    mvpMatrix, texMatrix,time);
        }
    }

    public void release() {
        if (drawer != null) {
            drawer.finish();
        }
        // The -12345 value marks that no texture exists, so a second release deletes nothing.
        if (textureId != -12345) {
            int[] textures = new int[1];
            textures[0] = textureId;
            GLES20.glDeleteTextures(1, textures, 0);
            textureId = -12345;
        }
    }

    public Program getDrawer() {
        return drawer;
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * Setting an equal program does nothing; otherwise the old one is finished and the new one
     * linked. textureId is not recreated for the new program.
     */
    public void setDrawer(Program newDrawer) {
        if (drawer != null) {
            if (drawer.equals(newDrawer)) {
                return;
            } else {
                drawer.finish();
            }
        }
        if (newDrawer != null) {
            newDrawer.link();
        }
        drawer = newDrawer;
    }

    public void setTransform(float[] matrix, int offset) {
        // Copies from offset to the end of matrix, so matrix.length - offset must not exceed 16 or
        // the copy throws.
        System.arraycopy(matrix, offset, mvpMatrix, 0, matrix.length - offset);
    }

    public final float[] vertices = {
            -1.0f, 1.0f, 0, 0, 1.0f,
            -1.0f, -1.0f, 0, 0, 0,
            1.0f, 1.0f, 0, 1.0f, 1.0f,
            1.0f, -1.0f, 0, 1.0f, 0
    };

    /**
     * The two triangles share corners 1 and 2, the quad's diagonal, and together cover it.
     */
    public final short[] indices = {
            0, 1, 2,
            1, 2, 3
    };
}
