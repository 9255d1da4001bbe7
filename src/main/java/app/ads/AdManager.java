/*
 * Decides whether an ad may be shown by combining an ad-free check with remote-config limits and
 * per-ad counters stored in the private "fcg" preferences. checkAdFree runs four checks in turn
 * and stops at the first one that passes. shouldShowAd reads a "max,interval" pair for the named
 * ad and compares it with counters that recordAdShown and recordAdView increase.
 * shouldShowDigRemoveAd and recordDigRemoveAdShown do the same for one prompt whose gap is counted
 * in days. The counters only move when callers invoke the record methods after showing or viewing
 * an ad.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.solvavan.screenshot.ScreenshotApp;

import util.PreferenceUtils;

import billing.PermissionUtil;

public class AdManager {

  /**
   * Built when the class loads, so ScreenshotApp.getInstance() must already return a usable
   * context by the first touch of AdManager, because the constructor opens preferences from it.
   */
  public static final AdManager instance = new AdManager();

  public final SharedPreferences prefs;

  public AdManager(){
    prefs = ScreenshotApp.getInstance()
        .getSharedPreferences("fcg", Context.MODE_PRIVATE);
  }

  public static AdManager getInstance(){
    return instance;
  }

  public final boolean isAdFree(){
    return checkAdFree(ScreenshotApp.getInstance());
  }

  /**
   * Returns true as soon as one check passes: the app feature flag, an "open_times" count at or
   * below the remote "ignore_launch_times" (for example, 2 opens with a limit of 3),
   * PermissionUtil granting permission, or "k_a_e" stored as false. The context argument is only
   * used by the permission check.
   */
  public boolean checkAdFree(Context context) {

    boolean adFree = ScreenshotApp.getInstance()
        .isFeatureEnabled();

    if (!adFree) {
      int openTimes = (int) PreferenceUtils.getPreference("open_times", 0);
      adFree = openTimes <= RemoteConfig.getInstance()
          .getInt("ignore_launch_times");
    }

    if (!adFree) {
      adFree = PermissionUtil.hasPermission(context);
    }

    if (!adFree) {
      // 是否全局屏蔽广告
      adFree = !(boolean) PreferenceUtils.getPreference("k_a_e", true);
    }

    return adFree;
  }

  /**
   * The remote value "ad_<name>" must be "max,interval", and -1 as max removes the daily cap. With
   * "3,2", 1 show today and 4 views, the test 1 < 3 passes and 4 % 2 == 0, so it returns true;
   * with 5 views it returns false. An empty value, a count of parts other than two, or a parse
   * failure gives false. An interval of 0 throws ArithmeticException, which is caught and also
   * gives false.
   */
  public boolean shouldShowAd(String adName){

    if (isAdFree()) return false;

    String config = RemoteConfig.getInstance().getString("ad_" + adName);
    if (!TextUtils.isEmpty(config)) {
      String[] split = config.split(",");
      if (split.length == 2) {
        try {
          int maxShow = Integer.parseInt(split[0]);
          if (maxShow == -1) {
            maxShow = Integer.MAX_VALUE;
          }
          int intervalShow = Integer.parseInt(split[1]);
          boolean today = DateUtils.isToday(prefs.getLong("last_" + adName + "_show_time", 0));
          // If the last show was today, this reads today's show count, using 1 when none is
          // stored. Otherwise the count is 0 and the stored value is reset, so the next
          // recordAdShown starts the new day at 1.
          int times = today ? prefs.getInt("day_" + adName + "_p_times", 1) : 0;
          if (!today) {
            prefs.edit().putInt("day_" + adName + "_p_times", 0).apply();
          }
          if (times < maxShow) {
            int vTimes = prefs.getInt("day_" + adName + "_v_times", 0);
            if (vTimes % intervalShow == 0) {
              return true;
            }
          }
        }catch (Exception e){
          e.printStackTrace();
        }
      }
    }

    return false;
  }

  /**
   * The remote "dig_remove_ad" value is "max,interval" with the interval in days, for example
   * "2,3": after 1 recorded show, the last of them 4 days ago, this returns true. The show count
   * here is a running total that this class never resets. Parse errors are not caught and
   * propagate to the caller.
   */
  public boolean shouldShowDigRemoveAd() {
    String config = RemoteConfig.getInstance().getString("dig_remove_ad");

    if (!TextUtils.isEmpty(config)) {
      String[] split = config.split(",");
      if (split.length == 2) {
        int maxShow = Integer.parseInt(split[0]);
        long todaysShow = prefs.getLong("dig_remove_ad_times", 0);
        if (maxShow == -1 || todaysShow < maxShow) {
          int intervalShow = Integer.parseInt(split[1]);
          long last = prefs.getLong("dig_remove_ad_time", 0);
          // Converts days to milliseconds. The product becomes long once it is multiplied by
          // 1000L. Before the first show, last is 0, so the first call passes this test.
          if (last + intervalShow * 24 * 3600 * 1000L < System.currentTimeMillis()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Time, daily show count and view count go into one editor, so every show also counts as a view
   * for the interval test in shouldShowAd.
   */
  public void recordAdShown(String adName){
    SharedPreferences.Editor editor = prefs.edit();
    int pTimes = prefs.getInt("day_" + adName + "_p_times", 0);
    int vTimes = prefs.getInt("day_" + adName + "_v_times", 0);

    editor.putLong("last_" + adName + "_show_time", System.currentTimeMillis())
        .putInt("day_" + adName + "_p_times", pTimes + 1)
        .putInt("day_" + adName + "_v_times", vTimes + 1);
    editor.apply();
  }

  public void recordDigRemoveAdShown() {
    long v = prefs.getLong("dig_remove_ad_times", 0);
    prefs.edit()
        .putLong("dig_remove_ad_time", System.currentTimeMillis())
        .putLong("dig_remove_ad_times", v+1)
        .apply();
  }

  /**
   * Moves only the view counter, which advances the interval check without using up the daily cap.
   */
  public void recordAdView(String adName){
    SharedPreferences.Editor editor = prefs.edit();
    int vTimes = prefs.getInt("day_" + adName + "_v_times", 0);
    editor.putInt("day_" + adName + "_v_times", vTimes + 1);
    editor.apply();
  }

}
