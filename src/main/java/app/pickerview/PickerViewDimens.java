/*
 * Five static int constants named for the picker text size and the top bar's height, padding and
 * text sizes.
 */
package app.pickerview;

public abstract class PickerViewDimens {
   public static int pickerview_textsize = 2131166150;
   public static int pickerview_topbar_btn_textsize = 2131166151;
   public static int pickerview_topbar_height = 2131166152;
   public static int pickerview_topbar_padding = 2131166153;
   public static int pickerview_topbar_title_textsize = 2131166154;
}
