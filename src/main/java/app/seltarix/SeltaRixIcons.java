/*
 * Holds the drawable ids for each house ad, one image and one small icon per item, which AdLoader2
 * reads when it builds AdItem icons.
 */
package app.seltarix;

public abstract class SeltaRixIcons {

  public static int reserve_ad_pro = R.drawable.reserve_ad_pro;
  public static int reserve_ad_pro_icon = R.drawable.reserve_ad_pro_icon;
  public static int reserve_ad_ae = R.drawable.reserve_ad_ae;
  public static int reserve_ad_ae_icon = R.drawable.reserve_ad_ae_icon;
  public static int reserve_ad_ve = R.drawable.reserve_ad_ve;
  public static int reserve_ad_ve_icon = R.drawable.reserve_ad_ve_icon;
  public static int reserve_ad_vr = R.drawable.reserve_ad_vr;
  public static int reserve_ad_vr_icon = R.drawable.reserve_ad_vr_icon;
}
