/*
 * Holds string resource ids taken from R for the house ads' names, descriptions and action labels;
 * AdLoader2 reads the name and description ids.
 */
package app.seltarix;

public abstract class StringResources {
  public static int upgrade_pro = R.string.upgrade_pro;
  public static int upgrade_pro_desc = R.string.upgrade_pro_desc;
  public static int upgrade_text = R.string.upgrade_text;
  public static int ae_name = R.string.ae_name;
  public static int install = R.string.install;
  public static int open = R.string.open;
  public static int ve_name = R.string.ve_name;
  public static int ae_desc = R.string.ae_desc;
  public static int vr_name = R.string.vr_name;
  public static int vr_desc = R.string.vr_desc;
  public static int ve_desc = R.string.ve_desc;
}
