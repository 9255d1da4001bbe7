/*
 * Picks a house ad by rotating through a fixed set of four items and delivers it to a listener.
 * loadAd hands pickAd to TaskExecutor, wraps the chosen AdItem in a new AdView2, then posts
 * onAdLoaded through mainHandler so the callback runs on the main looper. The shared rotation
 * counter advances on every pick, so successive loads cycle through the current candidates.
 */
package app.seltarix;

import app.signature.ResourceUtils;
import app.signature.TaskExecutor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class AdLoader2 {
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * The nested holder creates the singleton when getInstance first touches it, through class
   * initialization.
   */
  public abstract static class InstanceHolder {
    public static final AdLoader2 INSTANCE = new AdLoader2();
  }
  public static AdLoader2 getInstance() {
    return InstanceHolder.INSTANCE;
  }
  public AdLoader2() {
  }

  /**
   * Counts picks across calls and is used modulo the candidate count to choose the next ad.
   */
  public int rotation;

  public final AdItem pickAd(Context context, String placement) {
    ArrayList<AdItem> items = new ArrayList<>(3);

    // The upgrade item's strings are looked up by resource name at runtime, while the other items
    // use ids from StringResources.
    String title = context.getString(
        ResourceUtils.getResourceId(context, "string", "upgrade_pro"));
    String description = context.getString(
        ResourceUtils.getResourceId(context, "string", "upgrade_pro_desc"));
    String actionText = context.getString(
        ResourceUtils.getResourceId(context, "string", "upgrade_text"));

    items.add(new AdItem(title, description, AdItem.TYPE_URL,
        "inapp://super.ssrl/professional/5", actionText,
        new Ad.IconResource(SeltaRixIcons.reserve_ad_pro_icon),
        new Ad.IconResource[] {new Ad.IconResource(SeltaRixIcons.reserve_ad_pro)},
        true));

    title = context.getString(StringResources.ae_name);
    description = context.getString(StringResources.ae_desc);
    items.add(new AdItem(title, description, AdItem.TYPE_MARKET, "com.example.supersound",
        null, new Ad.IconResource(SeltaRixIcons.reserve_ad_ae_icon),
        new Ad.IconResource[] {new Ad.IconResource(SeltaRixIcons.reserve_ad_ae)}, false));

    title = context.getString(StringResources.ve_name);
    description = context.getString(StringResources.ve_desc);
    items.add(new AdItem(title, description, AdItem.TYPE_MARKET, "superstudio.example.com.superstudio",
      null, new Ad.IconResource(SeltaRixIcons.reserve_ad_ve_icon),
        new Ad.IconResource[] {new Ad.IconResource(SeltaRixIcons.reserve_ad_ve)}, false));

    title = context.getString(StringResources.vr_name);
    description = context.getString(StringResources.vr_desc);
    items.add(new AdItem(title, description, AdItem.TYPE_MARKET, "com.example.superrecorder",
      null, new Ad.IconResource(SeltaRixIcons.reserve_ad_vr_icon),
        new Ad.IconResource[] {new Ad.IconResource(SeltaRixIcons.reserve_ad_vr)}, false));

    // Featured items always qualify; other apps only while not installed
    ArrayList<AdItem> candidates = new ArrayList<>(4);
    for (AdItem item : items) {
      if (item.isFeatured() || ! AppLauncher.isInstalled(context, item.getTarget())) {
        candidates.add(item);
      }
    }
    // The featured upgrade item always passes the filter, so candidates is never empty. Example:
    // with rotation at 5 and two of the three apps installed, candidates holds 2 items and index 5
    // % 2 = 1 is returned.
    int i = rotation++;
    return candidates.get(i % candidates.size());
  }

  public void loadAd(final AdRequest2 request, final AdView2.AdViewListener adLoadListener) {
    TaskExecutor.getInstance().execute(() -> {
      AdItem item = pickAd(request.getContext(), request.getPlacement());
      final AdView2 nativeAd = new AdView2();
      nativeAd.setItem(item);

      mainHandler.post(() -> {
        if (adLoadListener != null) {
          adLoadListener.onAdLoaded(nativeAd);
        }
      });
    });
  }
}
