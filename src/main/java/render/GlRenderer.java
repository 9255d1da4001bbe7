/*
 * Holds the GL state for drawing a full-screen textured quad: vertex and index buffers, a
 * Texture2dProgram, identity projection and view matrices, and a pool of resources. setSize
 * validates the size, releases the previous state, stores the viewport size and links the program
 * again. release finishes the program and releases and empties the pool.
 */
package render;

import android.opengl.Matrix;

import graphics.gl.GlUtil;
import resource.PooledResource;
import render.shader.Program;
import render.shader.Texture2dProgram;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.Map;

public class GlRenderer {

	public ShortBuffer indexBuffer;
	public FloatBuffer vertexBuffer;
	public ResourcePool resourcePool = new ResourcePool();
	public int[] viewportSize = new int[]{0, 0};

	public float[] projectionMatrix;
	public float[] viewMatrix;

	public SortedItems renderTarget;
	public Program engine;

	// Full-screen quad, each vertex as x, y, z, u, v.
	public final float[] vertices = new float[]{-1.0f, 1.0f, 0.0f, 0.0f, 1.0f, -1.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, -1.0f, 0.0f, 1.0f, 0.0f};
	/**
	 * These are two triangles, vertices 0, 1, 2 and 1, 2, 3, which together cover the quad.
	 */
	public final short[] indices = new short[]{0, 1, 2, 1, 2, 3};


	public GlRenderer(SortedItems target) {
		this.renderTarget = target;
		this.engine = new Texture2dProgram();
		this.vertexBuffer = GlUtil.createFloatBuffer(vertices);
		this.indexBuffer = GlUtil.createShortBuffer(indices);
		this.projectionMatrix = new float[16];
		this.viewMatrix = new float[16];

		Matrix.setIdentityM(this.projectionMatrix, 0);
		Matrix.setIdentityM(this.viewMatrix, 0);
	}

	public void setSize(int width, int height) {
		// A non-positive size is rejected before any state is released or changed.
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException("width le 0 or height le 0");
		}

		// Releasing the program and the pool first means each resize starts from a fresh link.
		release();

		viewportSize[0] = width;
		viewportSize[1] = height;

		this.engine.link();
	}

	public int renderAt(long timeUs) {
		this.renderTarget.findItem(timeUs);
		return -2;
	}

	public void release() {
		this.engine.finish();
		this.resourcePool.releaseAll();
	}

	public void setMirrored(boolean mirrored) {
		GlUtil.flipTextureY(this.vertexBuffer, mirrored, 3);
	}

	public class ResourcePool {
		public final Map<Object, PooledResource> resources = new HashMap<>();

		/**
		 * Synchronized on the pool; each pooled resource is released before the map is emptied.
		 */
		public synchronized void releaseAll() {
			for (Map.Entry<Object, PooledResource> entry : resources.entrySet()) {
				final PooledResource resource = entry.getValue();
				resource.release();
			}

			resources.clear();
		}
	}
}
