/*
 * Builds an ordered list of apps that accept ACTION_SEND for the current MIME type and launches a
 * share of the selected paths to one of them. loadTargets places apps from a per-MIME saved order,
 * or from the built-in package table when nothing is saved, ahead of every other matching
 * activity. shareToTarget moves a successfully launched app to the front and saveTargets persists
 * the first maxTargets entries, so recently used apps rise over time. addPath or setPaths must run
 * before loadTargets, because both the intent query and the preference key read mimeType. Files
 * are shared as MediaStore content URIs, with a row inserted when a file has none.
 */
package app.storage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.solvavan.screenshot.ScreenshotApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import util.AppInfoUtils;
import util.AppUtils;
import util.PreferenceUtils;

public class ShareHelper {

    /**
     * Default priority order used when nothing is saved. Entry i pairs with activityNames[i], so
     * both arrays must keep the same length and alignment; the package repeated at indices 8 and 9
     * appears twice so it can offer two distinct activities as separate targets.
     */
    public String[] knownPackages = {
            "com.whatsapp",//WhatsApp
            "com.whatsapp.w4b",//WhatsApp
            "com.facebook.orca",//Messenger
            "com.facebook.mlite",//Messenger Lite
            "com.facebook.katana",//Facebook
            "com.facebook.lite",//Facebook Lite
            "com.snapchat.android",//Snapchat
            "com.instagram.android",//Instagram
            "com.tencent.mm",// Wechat
            "com.tencent.mm",// Wechat
            "com.tencent.mobileqq",//qq
            "com.tencent.qqlite",//qq
            "com.tencent.minihd.qq",//qq
            "org.telegram.messenger",//Telegram
            "jp.naver.line.android",//line
            "com.kakao.talk",
            "com.vkontakte.android",
            "com.viber.voip",//Viber
            "com.discord",//Discord
            "com.zing.zalo",//Zalo
            "com.zhiliaoapp.musically",//TikTok
            "com.ss.android.ugc.aweme",//TikTok
            "com.smile.gifmaker",//kuaishou
            "com.ss.android.ugc.aweme.lite",
            "com.kuaishou.nebula",//kuaishou
            "com.ss.android.ugc.live",
            "tv.danmaku.bili",//bilibili
            "com.tencent.tim",//TIM
            "com.tencent.wework",//WeCom
            "com.alibaba.android.rimet",//DingTalk
            "com.ss.android.lark",
            "com.baidu.netdisk",//baidu pan
            "com.baidu.netdisk.xiaomi.appunion",//baidu pan
            "com.qq.qcloud",//Tencent Cloud Drive
            "com.dropbox.android",
            "com.google.android.apps.docs",
            "com.microsoft.skydrive",
            "com.android.bluetooth",
            "com.google.android.gm",
    };
    /**
     * null lets any activity of the paired package match; a value is a suffix tested with endsWith
     * against the activity class name, the same form saveTargets stores.
     */
    public String[] activityNames = {null, null, null, null, null,null,null,
            null, ".ShareImgUI", ".ShareToTimeLineUI",".JumpActivity", null,null, null, null,
            null, null, null, null,null, null, ".SystemShareActivity", ".UriRouterActivity",
            null,null,null, null, null, null, null,null,".ReceiveShareFileActivity",null,null,
            null,null,null,null,null};

    /**
     * ResolveInfo objects in display order; the position passed to shareToTarget indexes into this
     * list.
     */
    public List targets = new ArrayList();
    /**
     * Caps how many entries saveTargets persists.
     */
    public int maxTargets = 11;
    public ArrayList selectedPaths;
    public String mimeType;

    /**
     * Finds the image row whose _data equals the absolute path and builds its content URI from the
     * id. When no row exists, inserts one holding only the path and returns whatever the insert
     * gives back, which may be null; query or insert errors propagate to the caller.
     */
    public static Uri getImageUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                result = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id);
            }
            cursor.close();
        }
        if (result == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        return result;
    }

    /**
     * Same lookup-or-insert flow as getImageUri, against the video table.
     */
    public static Uri getVideoUri(Context context, File file) {
        String filePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=? ",
                new String[]{filePath}, null);
        Uri result = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                result = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + id);
            }
            cursor.close();
        }
        if (result == null) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, filePath);
            return context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return result;
    }

    public List getTargets() {
        return targets;
    }

    public class ShareTarget {
        public String packageName;
        public String activityName;
        public ResolveInfo resolveInfo;
    }

    /**
     * Parses the preference stored under "share_app" plus mimeType, e.g. "a.b&.Main,c.d&.Send"
     * yields two targets: package a.b with suffix .Main, then c.d with .Send. Entries without an &
     * are skipped. Returns null when the preference is empty; if no entry parses, the empty list
     * returned still replaces the default table in loadTargets.
     */
    public final ArrayList loadSavedTargets() {
        String value = (String) PreferenceUtils.getPreference("share_app" + mimeType, "");
        if (value.length() > 0) {
            String[] apps = value.split(",");
            if (apps.length > 0) {
                ArrayList saved = new ArrayList();
                for (String entry : apps) {
                    String[] parts = entry.split("&");
                    if (parts.length > 1) {
                        ShareTarget target = new ShareTarget();
                        target.packageName = parts[0];
                        target.activityName = parts[1];
                        saved.add(target);
                    }
                }
                return saved;
            }
        }
        return null;
    }

    public synchronized List queryShareActivities(PackageManager pm) {
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType(mimeType);
        return pm.queryIntentActivities(intent, 0);
    }

    public final Uri getShareUri(String mimeType, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                if ("image/*".equals(mimeType)) {
                    return getImageUri(AppUtils.getAppContext(), new File(path));
                } else {
                    return getVideoUri(AppUtils.getAppContext(), new File(path));
                }
            } catch (Exception e) {
                return FileProvider.getUriForFile(ScreenshotApp.getInstance(),
                        AppInfoUtils.getPackageName2() + ".fileprovider",
                        new File(path));
            }
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * targets is appended to and never cleared here, so a second call adds the apps again.
     */
    public void loadTargets(PackageManager pm) {
        List allApps = queryShareActivities(pm);
        ArrayList saveApps = loadSavedTargets();
        if (saveApps == null) {
            saveApps = new ArrayList();
            for (int i = 0; i < knownPackages.length; i++) {
                String pkg = knownPackages[i];
                String activityName = activityNames[i];
                ShareTarget target = new ShareTarget();
                target.packageName = pkg;
                target.activityName = activityName;
                saveApps.add(target);
            }
        }
        // Each resolved activity is claimed by the first saved target that matches its package and
        // activity suffix and has not yet claimed one. A claimed entry is removed from allApps and
        // i is stepped back, so the next activity, now shifted into slot i, is not skipped. A
        // target with a null activityName takes the first activity of its package in query order.
        for (int i = 0; i < allApps.size(); i++) {
            ResolveInfo ri = (ResolveInfo) allApps.get(i);
            for (Object s : saveApps) {
                ShareTarget target = (ShareTarget) s;
                if (target.packageName.equals(ri.activityInfo.packageName)) {
                    if (target.resolveInfo == null && (target.activityName == null
                            || ri.activityInfo.name.endsWith(target.activityName))) {
                        target.resolveInfo = (ResolveInfo) allApps.remove(i);
                        i--;
                        break;
                    }
                }
            }
        }
        // Claimed activities go first in saved order; targets that matched nothing are dropped,
        // and every unclaimed activity follows in query order.
        for (Object t : saveApps) {
            ShareTarget target = (ShareTarget) t;
            if (target.resolveInfo != null) {
                targets.add(target.resolveInfo);
            }
        }
        targets.addAll(allApps);
    }

    /**
     * Stores each target as its package, an &, and the class name from its last dot on, e.g.
     * com.x.ShareActivity becomes .ShareActivity, the suffix form loadTargets matches with
     * endsWith. Entries are comma-joined, at most maxTargets of them, and the trailing comma is
     * removed before saving.
     */
    public final void saveTargets() {
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (Object target : targets) {
            ResolveInfo ri = (ResolveInfo) target;
            String activityName = ri.activityInfo.name;
            int lastDot = activityName.lastIndexOf(".");
            if (lastDot > 0) {
                activityName = ri.activityInfo.name.substring(lastDot);
            }
            sb.append(ri.activityInfo.packageName).append("&").append(activityName).append(",");
            count++;
            if (count >= maxTargets) {
                break;
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        PreferenceUtils.putPreference("share_app" + mimeType, sb.toString());
    }

    /**
     * Appends one path; mimeType is overwritten by each call, so the last type applies to all
     * paths.
     */
    public void addPath(String path, String mimeType) {
        if (selectedPaths == null) {
            selectedPaths = new ArrayList();
        }
        selectedPaths.add(path);
        this.mimeType = mimeType;
    }

    /**
     * Replaces all selected paths and sets the type in one step.
     */
    public void setPaths(ArrayList paths, String mimeType) {
        if (selectedPaths == null) {
            selectedPaths = new ArrayList();
        }
        selectedPaths.clear();
        selectedPaths.addAll(paths);
        this.mimeType = mimeType;
    }

    /**
     * Removes the chosen target while building the intent. Every early return and a
     * missing-activity failure put it back at the same position; only a successful launch moves it
     * to the front and persists the new order. The share is logged before these checks run. A
     * single path is sent with ACTION_SEND, as EXTRA_TEXT for text/plain and as a stream URI
     * otherwise; several paths use ACTION_SEND_MULTIPLE with null entries skipped.
     */
    public void shareToTarget(Context context, int position, String tag) {
        int size = selectedPaths == null ? 0 : selectedPaths.size();
        if (size == 0) {
            return;
        }
        ScreenshotApp.getInstance().getSessionManager().logShare(tag, mimeType, selectedPaths);
        ResolveInfo info = (ResolveInfo) targets.remove(position);
        Intent intent = new Intent();
        intent.setPackage(info.activityInfo.packageName);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        intent.setType(mimeType);
        if (size == 1) {
            String path = (String) selectedPaths.get(0);
            if (path == null) {
                targets.add(position, info);
                return;
            }
            intent.setAction(Intent.ACTION_SEND);
            if ("text/plain".equals(mimeType)) {
                intent.putExtra(Intent.EXTRA_TEXT, (String) selectedPaths.get(0));
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, getShareUri(mimeType, path));
            }
        } else {
            ArrayList<Uri> uris = new ArrayList<>();
            for (String path : (ArrayList<String>) selectedPaths) {
                if (path == null) {
                    continue;
                }
                Uri u = getShareUri(mimeType, path);
                uris.add(u);
            }
            if (uris.isEmpty()) {
                targets.add(position, info);
                return;
            }
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // Starting an activity from a non-Activity context requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            targets.add(position, info);
            return;
        }
        targets.add(0, info);
        saveTargets();
    }
}
