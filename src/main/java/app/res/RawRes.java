/*
 * Holds one raw resource identifier, shutter_click, as a fixed literal.
 */
package app.res;

public abstract class RawRes {
    public static int shutter_click = 2131820552;
}
