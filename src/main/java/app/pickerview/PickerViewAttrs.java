/*
 * Six int indexes, 0 through 5, one per slot of the six-entry pickerview array, so each named
 * index selects its matching array value.
 */
package app.pickerview;

public abstract class PickerViewAttrs {
   public static int pickerview_wheelview_dividerColor = 0;
   public static int pickerview_wheelview_gravity = 1;
   public static int pickerview_wheelview_lineSpacingMultiplier = 2;
   public static int pickerview_wheelview_textColorCenter = 3;
   public static int pickerview_wheelview_textColorOut = 4;
   public static int pickerview_wheelview_textSize = 5;
   public static int[] pickerview = new int[]{2130969936, 2130969937, 2130969938, 2130969939, 2130969940, 2130969941};
}
