/*
 * Default textured-quad program for external OES textures. The vertex shader multiplies positions
 * by the MVP matrix and texture coordinates by the ST matrix. initLocations caches the four shader
 * locations during link, and onDraw feeds interleaved vertex data and both matrices before drawing
 * a triangle strip.
 */
package render.shader;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import graphics.gl.GlUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class TextureProgram extends ShaderProgram {
    /**
     * These four fields are filled by initLocations during link and hold no valid location before
     * that.
     */
    public int positionLocation;
    public int texPositionLocation;
    public int mvpMatrixLocation;
    public int stMatrixLocation;

    // 这个函数没指定变量精度
    // 注意，这里是 attribute，即每个顶点的参数
    @Override
    public String getVertexShader() {
        return "" +
                "uniform mat4 u_MVPMatrix;\n" +
                "uniform mat4 u_STMatrix;\n" +
                "attribute vec4 a_Position;\n" +
                "attribute vec4 a_TexPosition;\n" +
                "varying vec2 v_TexPosition;\n" +
                "void main(){\n" +
                "   gl_Position = u_MVPMatrix * a_Position;\n" +
                "   v_TexPosition = (u_STMatrix * a_TexPosition).xy;\n" +
                "}";
    }

    // 由于 varying 的存在，插值计算出 v_TexPosition，然后在片段着色器采样

    // 从 getVertexShader 的源码可以看出，坐标变换可以在顶点着色器中统一处理
    @Override
    public String getFragmentShader() {
        return "" +
                "#extension GL_OES_EGL_image_external: require\n" +
                "precision mediump float;\n" +
                "varying vec2 v_TexPosition;\n" +
                "uniform samplerExternalOES u_Texture;\n" +
                "void main(){\n" +
                "   gl_FragColor = texture2D(u_Texture, v_TexPosition);\n" +
                "}";
    }

    @Override
    public void initLocations(int program) {
        positionLocation = getAttribLocation(program, "a_Position");
        texPositionLocation = getAttribLocation(program, "a_TexPosition");
        mvpMatrixLocation = getUniformLocation(program, "u_MVPMatrix");
        stMatrixLocation = getUniformLocation(program, "u_STMatrix");
    }

    @Override
    public void onDraw(int count, FloatBuffer vertexBuff,
                       int posPos,
                       int texPos,
                       int vCPC,
                       int tCPC,
                       int stride,
                       ShortBuffer index,
                       float[] mvp,
                       float[] texMatrix,
                       long time) {

        // FloatBuffer positions count floats, not bytes. For interleaved x,y,s,t data, posPos 0
        // and texPos 2 with vCPC 2, tCPC 2 and a stride of 16 bytes read each vertex's position
        // and texture coordinates; the buffer is left at texPos afterwards.
        vertexBuff.position(posPos);
        setVertexAttribute(positionLocation, vCPC, stride, vertexBuff);
        vertexBuff.position(texPos);
        setVertexAttribute(texPositionLocation, tCPC, stride, vertexBuff);

        // Each matrix array must hold at least 16 floats, read column-major from index 0 because
        // transpose is false.
        setUniformMatrix(mvpMatrixLocation, mvp, 0);
        setUniformMatrix(stMatrixLocation, texMatrix, 0);

        // Without indices, count is the number of vertices drawn; with indices, count is the
        // number of unsigned shorts read from index, e.g. 4 for a single quad strip.
        if (index == null) {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, count);
            GlUtil.checkGlError("glDrawArrays");
        } else {
            GLES20.glDrawElements(
                    GLES20.GL_TRIANGLE_STRIP, count, GLES20.GL_UNSIGNED_SHORT, index);
            GlUtil.checkGlError("glDrawElements");
        }

        // Disabling both arrays keeps enabled attribute state from carrying into later draws by
        // other programs.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texPositionLocation);
    }

    @Override
    public int getTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
