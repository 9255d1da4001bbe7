// Stand-in for the AppLovin MAX SDK (com.applovin.mediation.MaxAdFormat): not the real SDK.
package com.applovin.mediation;

/**
 * Only three banner-style formats are defined, while the real SDK also has interstitial, rewarded
 * and other formats.
 */
public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(320, 50);
    public static final MaxAdFormat MREC = new MaxAdFormat(300, 250);
    public static final MaxAdFormat LEADER = new MaxAdFormat(728, 90);

    private final Size size;

    private MaxAdFormat(int width, int height) {
        this.size = new Size(width, height);
    }

    /** The size in dp. */
    public Size getSize() {
        return size;
    }

    public static final class Size {
        private final int width;
        private final int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
