/*
 * Action strings the tracker passes as Firebase event names; the fields are static but not final.
 */
package app.analytics;

public abstract class ActionLabels {
   public static String editAction = "编辑";
   public static String gpRatingAction = "GP好评";
   public static String liveAction = "直播";
   public static String permissionAction = "权限";
   public static String recordAction = "录制";
   public static String screenshotAction = "截图";
   public static String shareAction = "分享";
}
