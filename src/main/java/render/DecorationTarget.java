package render;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import app.decoration.DecorationConfig;
import graphics.gl.CoordinateMath.CoordinateF;
import graphics.gl.GlUtil;
import media.util.TimeSpanUtils;

/**
 * One decoration's GL texture and quad, made from its config's bitmap. The quad is placed in
 * normalised device coordinates around the config's centre, so the model matrix stays identity.
 * Must be used on the GL thread.
 */
public class DecorationTarget {
    public final DecorationConfig config;
    public int textureId;
    public final float[] modelMatrix = new float[16];
    public final float[] vertices = new float[12];
    public FloatBuffer vertexBuffer;

    public DecorationTarget(DecorationConfig config) {
        this.config = config;
        Matrix.setIdentityM(modelMatrix, 0);
    }

    /**
     * A still bitmap has nothing to change over time.
     */
    public void update(long timeUs) {
    }

    /**
     * Uploads the bitmap once, then places the quad in a viewport of viewportWH pixels whose
     * corners are the given coordinates. Returns false when no texture could be made.
     */
    public boolean setup(int[] viewportWH, CoordinateF bounds) {
        if (textureId <= 0) {
            if (!(config.source instanceof Bitmap)) {
                return false;
            }
            textureId = GlUtil.createTextureWithParams(GLES20.GL_TEXTURE_2D, 0,
                    GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
            if (textureId <= 0 || !GlUtil.loadTexture(textureId, (Bitmap) config.source)) {
                release();
                return false;
            }
            resize(viewportWH, bounds);
        }
        return true;
    }

    /**
     * Rebuilds the quad for a viewport of wh pixels from the config's current centre, size and
     * rotation. Corners go top-left, bottom-left, top-right, bottom-right for a triangle strip.
     */
    public void resize(int[] wh, CoordinateF bounds) {
        float halfW = config.width / 2f;
        float halfH = config.height / 2f;
        float[][] corners = {{-halfW, -halfH}, {-halfW, halfH}, {halfW, -halfH}, {halfW, halfH}};
        double angle = Math.toRadians(config.rotation);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        for (int i = 0; i < 4; i++) {
            float x = config.centerX + corners[i][0] * cos - corners[i][1] * sin;
            float y = config.centerY + corners[i][0] * sin + corners[i][1] * cos;
            vertices[i * 3] = bounds.startX + (bounds.endX - bounds.startX) * x / wh[0];
            vertices[i * 3 + 1] = bounds.startY + (bounds.endY - bounds.startY) * y / wh[1];
            vertices[i * 3 + 2] = 0f;
        }
        vertexBuffer = GlUtil.createFloatBuffer(vertices);
    }

    public int getTextureId() {
        return textureId;
    }

    public float[] getModelMatrix() {
        return modelMatrix;
    }

    public FloatBuffer getVertexBuffer() {
        return vertexBuffer;
    }

    /**
     * No index buffer: the four vertices are drawn as a strip.
     */
    public ShortBuffer getIndexBuffer() {
        return null;
    }

    public int getVertexCount() {
        return 4;
    }

    public boolean isExpired(long timeUs) {
        return TimeSpanUtils.hasEnded(config.timeRange, timeUs);
    }

    public void release() {
        if (textureId > 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }
}
