/*
 * Contract for a GL shader program: link builds it, getTarget names the texture target to bind,
 * draw renders one textured primitive, and finish releases the program.
 */
package render.shader;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public interface Program {
    public void link();

    /**
     * 绑定纹理时使用的 target，oes 的外部纹理为 GLES11Ext.GL_TEXTURE_EXTERNAL_OES
     */
    int getTarget();

    void draw(int texture,
              int vtxCount, FloatBuffer buff,
              int vtxPos, int texPos,
              int vCPC, int tCPC,
              int stride,
              ShortBuffer indices,
              float[] mvp, float[] mTexMatrix,
              long timestamp);

    void finish();
}
