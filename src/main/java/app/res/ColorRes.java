/*
 * Exposes R.color IDs as non-final static fields set when the class loads. Each field holds a
 * resource ID that still has to be resolved to a colour through the resources.
 */
package app.res;

/**
 * Holds colour resource IDs, copied from R like ViewIds.
 */
public abstract class ColorRes {
    public static int black = R.color.black;
    public static int color_33333 = R.color.color_33333;
    public static int dialog_bg_color = R.color.dialog_bg_color;
    public static int guide_banner_indicator_normal = R.color.guide_banner_indicator_normal;
    public static int guide_banner_indicator_select = R.color.guide_banner_indicator_select;
    public static int watermark_bg = R.color.watermark_bg;
    public static int watermark_text = R.color.watermark_text;
    public static int white = R.color.white;
}
