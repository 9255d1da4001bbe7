package media.encoder;

/**
 * H.264 encoder settings shared by the surface encoder: the MIME type and the size alignment
 * (16, the macroblock size) that the encoder size is fitted to.
 */
public abstract class PackageHelper extends AbstractEncoder {
    public PackageHelper(int width, int height, int bitRate, int frameRate, int iFrameInterval, int colorFormat) {
        // Profile and level 0 leave the codec's defaults.
        super(width, height, bitRate, frameRate, iFrameInterval, colorFormat, 0, 0);
    }

    @Override
    public String getMimeType() {
        return "video/avc";
    }

    @Override
    public int getWidthAlignment() {
        return 16;
    }

    @Override
    public int getHeightAlignment() {
        return 16;
    }
}
