package app.egl;

/**
 * Builds the spec from per-channel sizes. The spec has six size pairs plus a terminator, 13
 * entries, which buildSpec then extends.
 */
public abstract class EglComponentConfigChooser extends EglConfigChooserBase {
    public int redSize;
    public int greenSize;
    public int blueSize;
    public int alphaSize;
    public int depthSize;
    public int stencilSize;
    public int[] configBuffer = new int[1];


    public EglComponentConfigChooser(int r, int g, int b, int a, int depth, int stencil) {
        super(new int[]{
                EglAttributes.redSize, r,
                EglAttributes.greenSize, g,
                EglAttributes.blueSize, b,
                EglAttributes.alphaSize, a,
                EglAttributes.depthSize, depth,
                EglAttributes.stencilSize, stencil,
                EglAttributes.none});
        redSize = r;
        greenSize = g;
        blueSize = b;
        alphaSize = a;
        depthSize = depth;
        stencilSize = stencil;

    }

}
