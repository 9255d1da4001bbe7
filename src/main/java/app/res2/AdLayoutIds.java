/*
 * Static view ids for ad layouts: most are literal ints, while ad_mark and mediaView copy
 * app.res.R.id values when the class initializes. None are final, so they can be reassigned.
 */
package app.res2;

public abstract class AdLayoutIds {
    public static int ad_advertiser = 2131361872;
    public static int ad_body = 2131361874;
    public static int ad_close = 2131361875;
    public static int ad_cta = 2131361881;
    public static int ad_headline = 2131361882;
    public static int ad_icon = 2131361883;
    public static int ad_icon_container = 2131361884;
    public static int ad_mark = app.res.R.id.ad_mark;
    public static int ad_media = 2131361886;
    public static int ad_privacy_container = 2131361888;
    public static int exit = 2131362149;
    public static int mediaView = app.res.R.id.mediaView;
}
