package cache;

/**
 * The per-hash entry that CodecCache creates once and hands out on every later lookup.
 */
public class PackageHelper {
}
