/*
 * Static layout ids for ad templates: the admob entries are literal ints, and the rest copy
 * app.res.R.layout values at class initialization. None are final.
 */
package app.res2;

public abstract class AdTemplateIds {
    public static int admob_interstitial_template = 2131558469;
    public static int admob_large_template_1 = 2131558470;
    public static int admob_large_template_2 = 2131558471;
    public static int admob_large_template_3 = 2131558472;
    public static int facebook_large_templete = app.res.R.layout.facebook_large_templete;
    public static int reserve_large_template_1 = app.res.R.layout.reserve_large_template_1;
    public static int reserve_large_template_3 = app.res.R.layout.reserve_large_template_3;
}
