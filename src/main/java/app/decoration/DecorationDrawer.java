/*
 * Draws time-ranged decorations as textured quads with OpenGL ES 2.0. setSize must run first: it
 * frees the old program and cached targets, sets the viewport and links the shader pair. drawAll
 * then takes the configs DecorationList reports active, and drawOne gets a DecorationTarget for
 * each from TargetCache, or a new one from TargetFactory. drawOne updates and sets up the target,
 * then draws it with its model matrix under a shared rotation matrix. Afterwards, including after
 * a failed setup or texture, the target returns to the cache unless it has expired, in which case
 * it is released.
 */
package app.decoration;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import graphics.gl.CoordinateMath.CoordinateF;
import graphics.gl.GlUtil;
import media.util.Logger;
import render.DecorationTarget;
import render.TargetFactory;

/**
 * 用于绘制界面修饰。
 */
public class DecorationDrawer {
    
    private final static String TAG = "DecorationDrawer";
    
    private final static String VERTEX_SHADER =
            "uniform mat4 u_MVPMatrix;" +
                    "attribute vec4 a_Position;" +
                    "attribute vec4 a_TexPosition;" +
                    "varying vec2 v_TexPosition;" +
                    "void main(){" +
                    "   gl_Position = u_MVPMatrix * a_Position;" +      // 修饰项独立的视图投影模型矩阵
                    "   v_TexPosition = a_TexPosition.xy;" +
                    "}";
    
    private static final String FRAGMENT_SHADER =
            "precision lowp float;" +
                    "varying vec2 v_TexPosition;" +
                    "uniform sampler2D u_Texture;" +
                    "void main(){" +
                    "   gl_FragColor = texture2D(u_Texture, v_TexPosition);" +
                    "}";
    
    // 缓存
    public final TargetCache cache;
    
    public int[] size = new int[2]; // 视口尺寸 w, h
    
    public DecorationList decorations;
    
    public int program = -1;
    public int aPositionHandle;
    public int aTexPositionHandle;
    public int uMVPMatrixHandle;
    public int uTextureHandle;
    
    public float[] projMatrix = new float[16];
    public float[] viewMatrix = new float[16];
    /**
     * Holds only the screen rotation, rotation minus baseRotation about the z axis; setViewport
     * resets it to identity.
     */
    public float[] mvpMatrix = new float[16];
    public float[] drawMatrix = new float[16];
    /**
     * The rotation each live target was last sized for, so every decoration is resized after a turn.
     */
    public final Map<DecorationTarget, Integer> targetRotations = new java.util.WeakHashMap<>();
    public float[] texCoords = new float[]{
            0f, 1f,
            0f, 0f,
            1f, 1f,
            1f, 0f
    };
    
    public int rotation;        // 当前角度
    public int lastRotation;    // 上一次角度
    public int baseRotation;    // 基本角度
    
    public FloatBuffer texBuffer;
    
    public CoordinateF targetCache = new CoordinateF(-1f, 1f, 1f, -1f);
    
    /**
     * All three angles start equal, so no rotation is applied until setRotation changes rotation;
     * the program is built in setSize, not here.
     */
    public DecorationDrawer(DecorationList decorations, int rotation) {
        this.baseRotation = rotation;
        this.rotation = rotation;
        this.lastRotation = rotation;
        this.decorations = decorations;
        cache = new TargetCache();
        texBuffer = GlUtil.createFloatBuffer(texCoords);
    }
    
    /**
     * A target is owned either by the cache or by the draw in progress. Handing it back here
     * returns it to the cache, while an expired one is released instead and a later getTarget
     * creates a fresh one.
     */
    public final void releaseOrCache(long timeUs, DecorationConfig config, DecorationTarget target) {
        if (target.isExpired(timeUs)) {
            target.release();
        } else {
            cache.putTarget(config, target);
        }
    }
    
    public final void checkSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("width le 0 or height le 0");
        }
    }
    
    /**
     * 必须在 GLThread 中调用。设置 OpenGL 视口。
     */
    public void setSize(int width, int height) {
        // Order matters: releaseProgram finishes pending GL work before deleting, setViewport
        // resets the rotation state, and initHandles then links a new program for the new surface.
        checkSize(width, height);
        releaseProgram();
        setViewport(width, height);
        initHandles();
    }
    
    public final void initHandles() {
        program = GlUtil.createProgramFromSource(VERTEX_SHADER, FRAGMENT_SHADER);
        aPositionHandle = GLES20.glGetAttribLocation(program, "a_Position");
        GlUtil.checkGlError("glGetAttribLocation a_Position");
        GlUtil.checkLocation(aPositionHandle, "a_Position");
        
        aTexPositionHandle = GLES20.glGetAttribLocation(program, "a_TexPosition");
        GlUtil.checkGlError("glGetAttribLocation a_TexPosition");
        GlUtil.checkLocation(aTexPositionHandle, "a_TexPosition");
        
        uMVPMatrixHandle = GLES20.glGetUniformLocation(program, "u_MVPMatrix");
        GlUtil.checkGlError("glGetUniformLocation u_MVPMatrix");
        GlUtil.checkLocation(uMVPMatrixHandle, "u_MVPMatrix");
        
        uTextureHandle = GLES20.glGetUniformLocation(program, "u_Texture");
        GlUtil.checkGlError("glGetUniformLocation u_Texture");
        GlUtil.checkLocation(uTextureHandle, "u_Texture");
    }
    
    /**
     * 绘制给定时间的所有修饰。
     */
    public void drawAll(long timeUs) {
        List items = decorations.getItemsAt(timeUs);
        if (items != null && !items.isEmpty()) {
            GLES20.glEnable(GLES20.GL_BLEND);
            // Source color is added as is and the destination is scaled by one minus source alpha,
            // which expects textures whose color is already multiplied by alpha.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            
            for (DecorationConfig item : (List<DecorationConfig>) items) {
                drawOne(timeUs, item);
            }
            
            GLES20.glDisable(GLES20.GL_BLEND);
        }
    }
    
    public final void drawOne(long timeUs, DecorationConfig config) {
        // getTarget removes the entry from the map, so every later exit path must hand the target
        // back through releaseOrCache.
        DecorationTarget decor = cache.getTarget(config);
        if (decor == null) {
            Logger.logWarning(TAG, "no decoration target found");
            return;
        }
        
        decor.update(timeUs);
        
        // A failed setup or a non-positive texture id skips this frame only; the target is still
        // cached unless it has expired.
        if (!decor.setup(size, targetCache)) {
            Logger.logWarning(TAG, "decoration setup failed");
            releaseOrCache(timeUs, config, decor);
            return;
        }
        
        final int textureId = decor.getTextureId();
        if (textureId <= 0) {
            Logger.logWarning(TAG, "texture id <= 0");
            releaseOrCache(timeUs, config, decor);
            return;
        }
        
        // Angle relative to the starting orientation, e.g. base 90 and rotation 0 give dr -90, and
        // the quad is turned by -dr, here 90 degrees.
        int dr = rotation - baseRotation;
        if (rotation != lastRotation) { // 更换角度时重新设置旋转矩阵
            lastRotation = rotation;
            Matrix.setIdentityM(mvpMatrix, 0);
            Matrix.rotateM(mvpMatrix, 0, -dr, 0, 0, 1);
        }
        // put returns the angle this target was last drawn at; a new target is resized only when
        // dr is not 0, a known one only when the angle changed since its last draw.
        Integer sizedFor = targetRotations.put(decor, rotation);
        if (sizedFor == null ? dr != 0 : sizedFor != rotation) {
            int[] wh;
            // A quarter turn either way swaps the viewport sides, e.g. size {1080, 1920} at dr 90
            // or -270 resizes to {1920, 1080}; 0 and 180 keep them.
            if (Math.abs(dr) == 90 || Math.abs(dr) == 270) {
                wh = new int[]{size[1], size[0]};
            } else {
                wh = size;
            }
            decor.resize(wh, targetCache);
        }
        
        // The product is mvpMatrix times model, so each vertex gets its own model transform first
        // and the screen rotation last.
        Matrix.multiplyMM(drawMatrix, 0, mvpMatrix, 0, decor.getModelMatrix(), 0);
        
        GLES20.glUseProgram(program);
        
        // The sampler reads texture unit 0, so the bind below relies on unit 0 being the active
        // unit.
        GLES20.glUniform1i(uTextureHandle, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, decor.getTextureId());
        
        int vertexStride = 3 * 4;
        GLES20.glVertexAttribPointer(aPositionHandle, 3, GLES20.GL_FLOAT, false, vertexStride, decor.getVertexBuffer());
        GlUtil.checkGlError("glVertexAttribPointer aPositionHandle");
        GLES20.glEnableVertexAttribArray(aPositionHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray aPositionHandle");
        
        GLES20.glVertexAttribPointer(aTexPositionHandle, 2, GLES20.GL_FLOAT, false, 8, texBuffer);
        GlUtil.checkGlError("glVertexAttribPointer aTexPositionHandle");
        GLES20.glEnableVertexAttribArray(aTexPositionHandle);
        GlUtil.checkGlError("glEnableVertexAttribArray aTexPositionHandle");
        
        GLES20.glUniformMatrix4fv(uMVPMatrixHandle, 1, false, drawMatrix, 0);
        GlUtil.checkGlError("glUniformMatrix4fv uMVPMatrixHandle");
        
        ShortBuffer bb = decor.getIndexBuffer();
        int num = decor.getVertexCount();
        // Without an index buffer the vertices are drawn in buffer order; with one, num counts
        // indices rather than vertices.
        if (bb == null) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, num);
            GlUtil.checkGlError("glDrawArrays");
        } else {
            GLES20.glDrawElements(GLES20.GL_TRIANGLE_STRIP, num, GLES20.GL_UNSIGNED_SHORT, bb);
            GlUtil.checkGlError("glDrawElements");
        }
        
        // 绘制完毕后禁用顶点属性数组
        GLES20.glDisableVertexAttribArray(aPositionHandle);
        GLES20.glDisableVertexAttribArray(aTexPositionHandle);
        
        releaseOrCache(timeUs, config, decor);
    }
    
    public void releaseProgram() {
        // Done first so nothing still uses the program or the cached textures when they are
        // deleted below.
        GLES20.glFinish(); // 等待此前的 GL 命令全部执行完毕
        if (program > 0) {
            GLES20.glDeleteProgram(program);
        }
        program = -1;
        cache.releaseAll();
    }
    
    public void setFlip(boolean flip) {
        // texBuffer is shared, so the flip applies to every decoration drawn afterwards.
        GlUtil.flipTextureY(texBuffer, flip, 0);
    }
    
    public final void setViewport(int width, int height) {
        size[0] = width;
        size[1] = height;
        // 设置视口
        GLES20.glViewport(0, 0, width, height);
        Matrix.setIdentityM(mvpMatrix, 0);
        // With lastRotation back at baseRotation, the next drawOne rebuilds mvpMatrix whenever
        // rotation differs from baseRotation.
        lastRotation = baseRotation;
    }
    
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
    
    /**
     * Keys are DecorationConfig instances, which do not override equals or hashCode, so lookup is
     * by identity; every method is synchronized on the cache.
     */
    private class TargetCache {
        private final Map map = new HashMap();
        
        synchronized void releaseAll() {
            for (Map.Entry e : (Set<Map.Entry>) map.entrySet()) {
                DecorationTarget t = (DecorationTarget) e.getValue();
                if (t != null) {
                    t.release();
                }
            }
            map.clear();
        }
        
        synchronized DecorationTarget getTarget(DecorationConfig config) {
            DecorationTarget t = (DecorationTarget) map.remove(config);
            if (t == null) {
                // A miss builds a new target from the config; it enters the map only when handed
                // back through putTarget.
                t = TargetFactory.create(config);
            }
            return t;
        }
        
        synchronized void putTarget(DecorationConfig config, DecorationTarget target) {
            map.put(config, target);
        }
    }
}
