/*
 * Turns an ad's type and target into an action: launch an installed package, open a store page for
 * a missing one, or view a URL. Each entry point catches and prints exceptions instead of
 * throwing.
 */
package app.seltarix;

import app.rom.RomBase;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public abstract class AppLauncher {
  public static boolean isInstalled(Context context, String pkg) {
    // Null or empty names count as not installed, and an unknown package ends in
    // NameNotFoundException, which also returns false.
    if (TextUtils.isEmpty(pkg))
      return false;
    try {
      PackageManager pm = context.getApplicationContext().getPackageManager();
      if (pm != null)
        return pm.getPackageInfo(pkg, 0) != null;
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    return false;
  }

  public static void launchOrInstall(Context context, String pkg) {
    PackageManager pm = context.getPackageManager();
    String marketPackage = null;
    try {
      // A channel meta-data value of googleplay pins store intents to that store's package; any
      // other channel leaves marketPackage null so any matching handler may respond.
      String channel = pm.getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA).metaData.getString("channel");
      if ("googleplay".equals(channel))
        marketPackage = "com.android.vending";
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    try {
      if (isInstalled(context, pkg)) {
        Intent intent = pm.getLaunchIntentForPackage(pkg);
        if (intent != null) {
          // NEW_TASK lets the activity start from a non-Activity context.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        }
      } else {
        boolean success = RomBase.getInstance().openMarket(context, pkg, marketPackage, "reserve-ad");
        if (!success) {
          openUrl(context, "market://details?id=" + pkg + "&utm_source=reserve-ad", marketPackage);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void openUrl(Context context, String url, String pkg) {

    try {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      // An empty package leaves the intent open to any matching app.
      if (!TextUtils.isEmpty(pkg))
        intent.setPackage(pkg);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void dispatch(Context context, int type, String target) {
    switch (type) {
      case AdItem.TYPE_MARKET:
        launchOrInstall(context, target);
        break;
      case AdItem.TYPE_URL:
        openUrl(context, target, null);
        break;

      // Unknown types do nothing.
      default:
        break;
    }
  }
}
