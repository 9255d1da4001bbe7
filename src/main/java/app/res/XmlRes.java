/*
 * Holds three XML resource identifiers, each a fixed integer literal.
 */
package app.res;

public abstract class XmlRes {
    public static int analytics_global_config = 2132082688;
    public static int file_paths = 2132082690;
    public static int remote_config_defaults = 2132082694;
}
