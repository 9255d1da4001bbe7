/*
 * Turns app actions such as recording, sharing, rating and permission answers into analytics
 * events and sends them through the shared AnalyticsClient. Each event uses an action label as its
 * name, a status label as the key and a value. Recording uses per-session flags: logRecordStart
 * reloads cameraEnabled from preferences and clears penUsed and showTouchUsed. setCameraEnabled
 * and setPenUsed can raise them during the recording, and logRecordStop reads them to send extra
 * events. Start must therefore come before stop for the flags to match the session.
 */
package app.analytics;

import android.content.Context;

import app.storage.ScreenUtils;

import com.solvavan.screenshot.ScreenshotApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import util.PreferenceUtils;

public class AnalyticsTracker {
   public AnalyticsClient client;
   public boolean cameraEnabled;
   public String fromKey;
   public boolean penUsed;
   public boolean showTouchUsed;
   public final int sourceType;

   public AnalyticsTracker(Context context) {
      this.sourceType = 1;
      this.fromKey = "ana_key_from";
      // Every tracker shares the one client singleton, so this context only matters if no client
      // exists yet.
      this.client = AnalyticsClient.getInstance(context, true);
   }

   public void logLive() {
      this.logEventWithValue(ActionLabels.liveAction, null, null, 0L);
   }

   public void logSimpleEvent(String event) {
      this.client.logEvent(event);
   }

   public void logEventWithParam(String event, String key, String value) {
      this.client.logEventWithParam(event, key, value);
   }

   public void logEventWithValue(String event, String key, String value, long extra) {
      this.client.logEventWithParam(event, key, value);
   }

   public void logEventWithMap(String event, Map params) {
      this.client.logEventWithMap(event, params);
   }

   public void logEditRequest() {
      this.logEventWithValue(ActionLabels.editAction, StatusLabels.labelBackgroundPopupRequest, "", 0L);
   }

   public void setCameraEnabled() {
      this.cameraEnabled = true;
   }

   public void setPenUsed() {
      this.penUsed = true;
   }

   public void logPermission(String permission, boolean granted) {
      String status;
      if(granted) {
         status = DurationLabels.authorized;
      } else {
         status = DurationLabels.unauthorized;
      }

      this.logEventWithValue(ActionLabels.permissionAction, permission, status, 0L);
   }

   /**
    * The float is appended to an empty string, e.g. 4.5f gives "4.5" and 4f gives "4.0".
    */
   public void logRating(float rating) {
      this.logEventWithParam(ActionLabels.gpRatingAction, StatusLabels.labelRating, "" + rating);
   }

   public void logRecordMode(int mode) {
      String source;
      // Mode 1 maps to the notification-bar source; any other value, 0 included, maps to the
      // floating-ball source.
      if(mode == 1) {
         source = DurationLabels.notificationBar;
      } else {
         source = DurationLabels.floatingBall;
      }

      this.logEventWithValue(ActionLabels.screenshotAction, StatusLabels.labelDone, source, 0L);
   }

   public void setUserChannel() {
      this.client.setChannel(ScreenshotApp.getChannel());
   }

   public void logShare(String target, String mimeType, ArrayList paths) {
      String type;
      // Images default to the picture label and switch to GIF as soon as any non-null path ends in
      // ".gif" (case-sensitive), e.g. ["a.png", "b.gif"] gives GIF. text/plain gives the app
      // label, and every other type, null included, gives video.
      if("image/*".equals(mimeType)) {
         type = StatusLabels.labelPicture;
         Iterator iterator = paths.iterator();

         while(iterator.hasNext()) {
            String path = (String)iterator.next();
            if(path != null && path.endsWith(".gif")) {
               type = StatusLabels.labelGif;
               break;
            }
         }
      } else if("text/plain".equals(mimeType)) {
         type = StatusLabels.labelApp;
      } else {
         type = StatusLabels.labelVideo;
      }

      this.logEventWithValue(ActionLabels.shareAction, type, target, 0L);
   }

   public void logRecordStart(int mode) {
      String source;
      // Camera state starts from the saved camera_open preference, which defaults to false.
      this.cameraEnabled = (Boolean)PreferenceUtils.getPreference("camera_open", false);
      this.penUsed = false;
      this.showTouchUsed = false;
      if(mode == 1) {
         source = DurationLabels.notificationBar;
      } else {
         source = DurationLabels.floatingBall;
      }

      this.logEventWithValue(ActionLabels.recordAction, StatusLabels.labelStart, source, 0L);
   }

   public void logRecordStop(long start, long end) {
      this.logEventWithValue(ActionLabels.recordAction, StatusLabels.labelEnd, ScreenUtils.formatDuration(start, end), 0L);
      // After the end event, one extra record event is sent for each flag still set from this
      // session.
      if(this.cameraEnabled) {
         this.logEventWithValue(ActionLabels.recordAction, StatusLabels.labelCameraEnabled, null, 0L);
      }

      if(this.penUsed) {
         this.logEventWithValue(ActionLabels.recordAction, StatusLabels.labelPenUsed, null, 0L);
      }

      if(this.showTouchUsed) {
         this.logEventWithValue(ActionLabels.recordAction, StatusLabels.labelShowTouchUsed, null, 0L);
      }

   }

   /**
    * A recording that finished: the record action with the done label and the saved file, which
    * may be null.
    */
   public void notifyResult(String path) {
      this.logEventWithValue(ActionLabels.recordAction, StatusLabels.labelDone, path, 0L);
   }
}
