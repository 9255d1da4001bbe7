/*
 * Variant of TextureProgram for ordinary 2D textures: its fragment shader uses sampler2D without
 * the OES extension, and getTarget returns GL_TEXTURE_2D so draw binds the texture that way.
 */
package render.shader;

import android.opengl.GLES20;

public class Texture2dProgram extends TextureProgram {

    @Override
    public String getFragmentShader() {
        return "" +
                "precision mediump float;\n" +
                "varying vec2 v_TexPosition;\n" +
                "uniform sampler2D u_Texture;\n" +
                "void main(){\n" +
                "   gl_FragColor = texture2D(u_Texture, v_TexPosition);\n" +
                "}";
    }


    @Override
    public int getTarget() {
        return GLES20.GL_TEXTURE_2D;
    }
}
