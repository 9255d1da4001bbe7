/*
 * Samples an external OES texture like TextureProgram but swizzles to bgra, swapping the red and
 * blue channels, and inherits the vertex shader and texture target.
 */
package render.shader;

public class ExternalTextureProgram extends TextureProgram {

    @Override
    public String getFragmentShader() {
        return "" +
                "#extension GL_OES_EGL_image_external: require\n" +
                "precision mediump float;\n" +
                "varying vec2 v_TexPosition;\n" +
                "uniform samplerExternalOES u_Texture;\n" +
                "void main(){\n" +
                "   gl_FragColor = texture2D(u_Texture, v_TexPosition).bgra;\n" +
                "}";
    }
}
