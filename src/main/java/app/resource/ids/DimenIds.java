/*
 * Holds dimension ids as literal values in mutable static ints rather than reading them from R, so
 * they stay as written here when the resources are rebuilt. Being non-final, they are not
 * compile-time constants.
 */
package app.resource.ids;

/**
 * Dimension resource ids.
 * <p>Example: R.dimen.notification_top_pad</p>
 *
 */

public abstract class DimenIds {
  /**
   * The seven compat entries carry consecutive values in name order, 0x7f07006e through
   * 0x7f070074.
   */
  public static int compat_button_inset_horizontal_material = 0x7f07006e;

  public static int compat_button_inset_vertical_material = 0x7f07006f;

  public static int compat_button_padding_horizontal_material = 0x7f070070;

  public static int compat_button_padding_vertical_material = 0x7f070071;

  public static int compat_control_corner_material = 0x7f070072;

  public static int compat_notification_large_icon_max_height = 0x7f070073;

  public static int compat_notification_large_icon_max_width = 0x7f070074;

  /**
   * The fifteen notification entries form a second consecutive run, 0x7f0703b7 through 0x7f0703c5,
   * apart from the compat run.
   */
  public static int notification_action_icon_size = 0x7f0703b7;

  public static int notification_action_text_size = 0x7f0703b8;

  public static int notification_big_circle_margin = 0x7f0703b9;

  public static int notification_content_margin_start = 0x7f0703ba;

  public static int notification_large_icon_height = 0x7f0703bb;

  public static int notification_large_icon_width = 0x7f0703bc;

  public static int notification_main_column_padding_top = 0x7f0703bd;

  public static int notification_media_narrow_margin = 0x7f0703be;

  public static int notification_right_icon_size = 0x7f0703bf;

  public static int notification_right_side_padding_top = 0x7f0703c0;

  public static int notification_small_icon_background_padding = 0x7f0703c1;

  public static int notification_small_icon_size_as_large = 0x7f0703c2;

  public static int notification_subtext_size = 0x7f0703c3;

  public static int notification_top_pad = 0x7f0703c4;

  public static int notification_top_pad_large_text = 0x7f0703c5;
}
