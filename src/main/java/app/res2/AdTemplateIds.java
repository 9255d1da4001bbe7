package app.res2;

/**
 * Layout ids of the ad templates, kept as mutable statics.
 */
public abstract class AdTemplateIds {
    public static int admob_interstitial_template = 2131558469;
    public static int admob_large_template_1 = 2131558470;
    public static int admob_large_template_2 = 2131558471;
    public static int admob_large_template_3 = 2131558472;
}
