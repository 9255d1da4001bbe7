/*
 * Wraps each frame drawn on an OutputSurface between two optional renderers: a GlRenderer over
 * SortedItems draws before the base class in onPreDraw, and a DecorationDrawer draws the overlay
 * after it in onPostDraw. A rotation passed to setRotation takes effect only at the next
 * onPreDraw, where updateRotation rebuilds the texture transform if the value changed. The sink
 * setters release any earlier renderer before building one sized to the surface. release frees
 * both renderers before the base resources.
 */
package app.recorder;

import android.opengl.Matrix;

import app.decoration.DecorationDrawer;
import app.decoration.DecorationList;
import media.surface.OutputSurface;
import media.util.Logger;
import render.GlRenderer;
import render.SortedItems;
import render.shader.ExternalTextureProgram;
import render.shader.Program;
import render.shader.TextureProgram;

public class RecordSurface extends OutputSurface {
    public DecorationDrawer overlayRenderer;
    public GlRenderer textureRenderer;
    public int rotation, initialRotation, lastRotation;
    public float aspectRatio;
    public float[] matrix = new float[16];

    public RecordSurface(int w, int h, int rotation) {
        this.rotation = this.lastRotation = this.initialRotation = rotation;
        width = w;
        height = h;
        setBufferSize(w, h);
        // This is the square of width/height, not the plain ratio; for 720x1280 it is
        // 518400/1638400 ≈ 0.316.
        aspectRatio = (float) (w * w) / (h * h);
    }

    @Override
    public void release() {
        if (overlayRenderer != null) {
            overlayRenderer.releaseProgram();
            overlayRenderer = null;
        }
        if (textureRenderer != null) {
            textureRenderer.release();
            textureRenderer = null;
        }
        super.release();
    }

    @Override
    public void onPostDraw(long timeUs) {
        super.onPostDraw(timeUs);
        if (overlayRenderer != null) {
            overlayRenderer.drawAll(timeUs);
        }
    }

    @Override
    public void onPreDraw(long timeUs) {
        // The rotation is applied before the base draw so that this frame already uses the new
        // texture transform.
        updateRotation();
        if (textureRenderer != null) {
            textureRenderer.renderAt(timeUs);
        }
        super.onPreDraw(timeUs);
    }

    public final void updateRotation() {
        // The matrix is rebuilt only when setRotation changed the value since it was last applied.
        if (rotation == lastRotation) {
            return;
        }
        // The angle is relative to the rotation given at construction; for example, initial 0 and
        // new 90 give a delta of 90, so the texture turns -90 degrees about z.
        int deltaRotation = rotation - initialRotation;
        Logger.logInfo("RecordSurface", "rotation: init %d, last %d, new %d, rotate %d", initialRotation, lastRotation, rotation, deltaRotation);
        lastRotation = rotation;
        Matrix.setIdentityM(matrix, 0); // transform value in texture space (0..1)
        Matrix.rotateM(matrix, 0, -deltaRotation, 0, 0, 1); // clockwise
        // For a 720x1280 surface, sy = 1/0.316 ≈ 3.16. A landscape surface scales x by aspectRatio
        // instead, which is then above 1.
        if (Math.abs(deltaRotation) == 90 || Math.abs(deltaRotation) == 270) {
            // a quarter turn swaps the axes, so compensate the aspect ratio
            float sx = 1, sy = 1;
            if (width < height) {
                sy = 1f / aspectRatio;
            } else {
                sx = aspectRatio;
            }
            Matrix.scaleM(matrix, 0, sx, sy, 1);
        }
        setTextureTransform(matrix, 0);
    }

    public void setTextureSink(SortedItems textureSink) {
        if (textureRenderer != null) {
            textureRenderer.release();
            textureRenderer = null;
        }
        if (textureSink != null) {
            textureRenderer = new GlRenderer(textureSink);
            textureRenderer.setMirrored(true);
            textureRenderer.setSize(width, height);
        }
    }

    public void setOverlaySink(DecorationList decorations) {
        if (overlayRenderer != null) {
            overlayRenderer.releaseProgram();
            overlayRenderer = null;
        }
        if (decorations != null) {
            // The drawer starts at the construction-time rotation and follows later values through
            // setRotation.
            overlayRenderer = new DecorationDrawer(decorations, initialRotation);
            overlayRenderer.setFlip(true);
            overlayRenderer.setSize(width, height);
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        if (overlayRenderer != null) {
            overlayRenderer.setRotation(rotation);
        }
    }

    public void setFilterEnabled(boolean enabled) {
        // When enabled, the current drawer is kept if it is already an ExternalTextureProgram and
        // replaced otherwise. When disabled, a null or external drawer becomes a TextureProgram,
        // and any other drawer is kept.
        Program program = renderer.getDrawer();
        if (enabled) {
            if (!(program instanceof ExternalTextureProgram)) {
                program = new ExternalTextureProgram();
            }
        } else {
            if (program == null || program instanceof ExternalTextureProgram) {
                program = new TextureProgram();
            }
        }
        renderer.setDrawer(program);
    }
}
