/*
 * Value strings for permission outcomes, the two recording entry points and recording-length
 * buckets from 0s up to over 1800s; the tracker reads the permission and entry-point ones.
 */
package app.analytics;

public abstract class DurationLabels {
   public static String authorized = "已授权";
   public static String duration10To60s = "10s-60s";
   public static String duration300To1800s = "300s-1800s";
   public static String duration60To300s = "60s-300s";
   public static String durationOver1800s = ">1800s";
   public static String durationUnder10s = "<10s";
   public static String durationZero = "0s";
   public static String floatingBall = "悬浮球";
   public static String notificationBar = "通知栏";
   public static String unauthorized = "未授权";
}
