/*
 * Keeps two int-keyed tables and a few size settings. Codec helpers live in a plain HashMap and
 * are created on first request; string labels keyed by an ssrc value live in a concurrent map.
 */
package cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CodecCache {
    public int maxEntries = Integer.MAX_VALUE;
    public int counter = 0;
    public int defaultWidth = 128;
    public int defaultHeight = 128;

    public Map codecs = new HashMap<>(); // Integer -> PackageHelper
    public Map labels = new ConcurrentHashMap<>(); // Integer -> String

    public CodecCache() {
    }

    /**
     * Returns the label previously stored under ssrc, or null if there was none. A null label
     * throws NullPointerException because ConcurrentHashMap rejects null values.
     */
    public String putLabel(int ssrc, String label) {
        return (String) labels.put(ssrc, label);
    }

    public int getMaxEntries() {
        return maxEntries;
    }

    /**
     * Returns the helper stored under phash, creating and storing an empty one on a miss, so
     * repeated calls with the same key get the same instance.
     */
    public PackageHelper getCodec(int phash) {
        PackageHelper entry = (PackageHelper) codecs.get(phash);
        if (entry == null) {
            entry = new PackageHelper();
            codecs.put(phash, entry);
        }
        return entry;
    }

    public int getDefaultWidth() {
        return defaultWidth;
    }

    public int getDefaultHeight() {
        return defaultHeight;
    }

    public void setMaxEntries(int maxEntries) {
        this.maxEntries = maxEntries;
    }

    public void setDefaultWidth(int defaultWidth) {
        this.defaultWidth = defaultWidth;
    }

    public String removeLabel(int ssrc) {
        return (String) labels.remove(ssrc);
    }
}
