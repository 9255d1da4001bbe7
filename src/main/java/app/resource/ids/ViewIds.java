/*
 * Holds view ids as literal values in mutable static ints rather than reading them from R, so a
 * rebuild of the resources leaves them unchanged. The names run in alphabetical order, and the
 * values rise in that same order through the whole list. Every value shares the 0x7f0a upper half.
 */
package app.resource.ids;

/**
 * View resource ids.
 * <p>Example: R.id.text</p>
 *
 */

public abstract class ViewIds {
  /**
   * Sits just below the custom action block at 0x7f0a000f, one less than
   * accessibility_custom_action_0.
   */
  public static int accessibility_action_clickable_span = 0x7f0a000f;

  /**
   * The 32 custom action ids, 0 to 31, fill one consecutive block from 0x7f0a0010 to 0x7f0a002f.
   * They are ordered by name as text rather than by number, so a suffix cannot be added to a base
   * value: _1 is 0x7f0a0011, but _10 comes next at 0x7f0a0012.
   */
  public static int accessibility_custom_action_0 = 0x7f0a0010;

  public static int accessibility_custom_action_1 = 0x7f0a0011;

  public static int accessibility_custom_action_10 = 0x7f0a0012;

  public static int accessibility_custom_action_11 = 0x7f0a0013;

  public static int accessibility_custom_action_12 = 0x7f0a0014;

  public static int accessibility_custom_action_13 = 0x7f0a0015;

  public static int accessibility_custom_action_14 = 0x7f0a0016;

  public static int accessibility_custom_action_15 = 0x7f0a0017;

  public static int accessibility_custom_action_16 = 0x7f0a0018;

  public static int accessibility_custom_action_17 = 0x7f0a0019;

  public static int accessibility_custom_action_18 = 0x7f0a001a;

  public static int accessibility_custom_action_19 = 0x7f0a001b;

  /**
   * Follows _19 in value, at 0x7f0a001c, because "2" sorts after "19"; _3 likewise follows _29.
   */
  public static int accessibility_custom_action_2 = 0x7f0a001c;

  public static int accessibility_custom_action_20 = 0x7f0a001d;

  public static int accessibility_custom_action_21 = 0x7f0a001e;

  public static int accessibility_custom_action_22 = 0x7f0a001f;

  public static int accessibility_custom_action_23 = 0x7f0a0020;

  public static int accessibility_custom_action_24 = 0x7f0a0021;

  public static int accessibility_custom_action_25 = 0x7f0a0022;

  public static int accessibility_custom_action_26 = 0x7f0a0023;

  public static int accessibility_custom_action_27 = 0x7f0a0024;

  public static int accessibility_custom_action_28 = 0x7f0a0025;

  public static int accessibility_custom_action_29 = 0x7f0a0026;

  public static int accessibility_custom_action_3 = 0x7f0a0027;

  public static int accessibility_custom_action_30 = 0x7f0a0028;

  public static int accessibility_custom_action_31 = 0x7f0a0029;

  public static int accessibility_custom_action_4 = 0x7f0a002a;

  public static int accessibility_custom_action_5 = 0x7f0a002b;

  public static int accessibility_custom_action_6 = 0x7f0a002c;

  public static int accessibility_custom_action_7 = 0x7f0a002d;

  public static int accessibility_custom_action_8 = 0x7f0a002e;

  public static int accessibility_custom_action_9 = 0x7f0a002f;

  /**
   * After the custom action block the values are no longer consecutive; action_container jumps to
   * 0x7f0a003c.
   */
  public static int action_container = 0x7f0a003c;

  public static int action_divider = 0x7f0a003f;

  public static int action_image = 0x7f0a0040;

  public static int action_text = 0x7f0a004a;

  public static int actions = 0x7f0a004b;

  public static int async = 0x7f0a0096;

  public static int blocking = 0x7f0a00af;

  public static int chronometer = 0x7f0a00de;

  public static int dialog_button = 0x7f0a011b;

  public static int edit_text_id = 0x7f0a0157;

  public static int forever = 0x7f0a01bd;

  public static int hide_ime_id = 0x7f0a01dc;

  public static int icon = 0x7f0a021d;

  public static int icon_group = 0x7f0a021e;

  public static int info = 0x7f0a022f;

  public static int italic = 0x7f0a0235;

  public static int line1 = 0x7f0a024f;

  public static int line3 = 0x7f0a0250;

  public static int normal = 0x7f0a03c0;

  public static int notification_background = 0x7f0a03c2;

  public static int notification_main_column = 0x7f0a03c3;

  public static int notification_main_column_container = 0x7f0a03c4;

  public static int right_icon = 0x7f0a0444;

  public static int right_side = 0x7f0a0445;

  /**
   * The four accessibility tag ids are consecutive, 0x7f0a04eb to 0x7f0a04ee.
   */
  public static int tag_accessibility_actions = 0x7f0a04eb;

  public static int tag_accessibility_clickable_spans = 0x7f0a04ec;

  public static int tag_accessibility_heading = 0x7f0a04ed;

  public static int tag_accessibility_pane_title = 0x7f0a04ee;

  /**
   * From here through text2, the eleven values run without a gap, 0x7f0a04fb to 0x7f0a0505.
   */
  public static int tag_on_apply_window_listener = 0x7f0a04fb;

  public static int tag_on_receive_content_listener = 0x7f0a04fc;

  public static int tag_on_receive_content_mime_types = 0x7f0a04fd;

  public static int tag_screen_reader_focusable = 0x7f0a04fe;

  public static int tag_state_description = 0x7f0a04ff;

  public static int tag_transition_group = 0x7f0a0500;

  public static int tag_unhandled_key_event_manager = 0x7f0a0501;

  public static int tag_unhandled_key_listeners = 0x7f0a0502;

  public static int tag_window_insets_animation_callback = 0x7f0a0503;

  public static int text = 0x7f0a0504;

  public static int text2 = 0x7f0a0505;

  public static int time = 0x7f0a0519;

  /**
   * Highest value in the list, 0x7f0a051e.
   */
  public static int title = 0x7f0a051e;
}
