/*
 * Snake_case event name constants for screens, permission prompts and recording start and stop.
 * Start and stop names each come in fw, home and noti variants. The _click variants cover only fw
 * start, fw stop and noti stop. The fields are static but not final.
 */
package app.analytics;

public abstract class EventNames {
   public static String appLaunch = "app_launch";
   public static String homePage = "home_page";
   public static String moreAe = "more_ae";
   public static String moreVe = "more_ve";
   public static String moreVr = "more_vr";
   public static String permNotiGranted = "perm_noti_granted";
   public static String permNotiRequest = "perm_noti_req";
   public static String piracy = "piracy";
   public static String recStartFw = "rec_start_fw";
   public static String recStartFwClick = "rec_start_fw_click";
   public static String recStartHome = "rec_start_home";
   public static String recStartNoti = "rec_start_noti";
   public static String recStopFw = "rec_stop_fw";
   public static String recStopFwClick = "rec_stop_fw_click";
   public static String recStopHome = "rec_stop_home";
   public static String recStopNoti = "rec_stop_noti";
   public static String recStopNotiClick = "rec_stop_noti_click";
   public static String settingPage = "setting_page";
}
