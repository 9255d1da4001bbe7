/*
 * Label strings the tracker uses as the Firebase parameter key: share content types, recording
 * start, end and done, in-recording feature flags, the rating key and a background popup request.
 */
package app.analytics;

public abstract class StatusLabels {
   public static String labelApp = "App";
   public static String labelBackgroundPopupRequest = "后台弹出界面申请";
   public static String labelCameraEnabled = "录制中开启前置摄像头";
   public static String labelDone = "完成";
   public static String labelEnd = "结束";
   public static String labelGif = "GIF";
   public static String labelPenUsed = "录制中使用画笔";
   public static String labelPicture = "图片";
   public static String labelRating = "评分数";
   public static String labelShowTouchUsed = "录制中使用了ShowTouch";
   public static String labelStart = "开始";
   public static String labelVideo = "视频";
}
