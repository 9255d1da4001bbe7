/*
 * Process-wide wrapper around FirebaseAnalytics that turns a bare name, one key/value pair or a
 * whole map into a logged event. getInstance builds a single instance lazily with double-checked
 * locking on the volatile field. Every log method then goes through the shared firebaseAnalytics
 * handle.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;
import java.util.Map;

public class AnalyticsClient {
   public static volatile AnalyticsClient instance;
   public Context appContext;
   public FirebaseAnalytics firebaseAnalytics;

   public AnalyticsClient(Context context, boolean flag) {
      this.appContext = context.getApplicationContext();
      this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
   }

   /**
    * Only the first call's context is used; once instance is set, later contexts are ignored.
    */
   public static AnalyticsClient getInstance(Context context, boolean flag) {
      if(instance == null) {
         synchronized(AnalyticsClient.class) {
            if(instance == null) {
               instance = new AnalyticsClient(context, flag);
            }
         }
      }

      return instance;
   }

   public void logEvent(String event) {
      this.firebaseAnalytics.logEvent(event, null);
   }

   /**
    * Each key must be a String or the cast fails. Values go through String.valueOf, so a null
    * value becomes the text "null". An empty map logs the event with an empty bundle.
    */
   public void logEventWithMap(String event, Map params) {
      Bundle bundle = new Bundle();
      Iterator iterator = params.keySet().iterator();

      while(iterator.hasNext()) {
         String key = (String)iterator.next();
         bundle.putString(key, String.valueOf(params.get(key)));
      }

      this.firebaseAnalytics.logEvent(event, bundle);
   }

   public void setChannel(String channel) {
      this.firebaseAnalytics.setUserProperty("channel", channel);
      (new Bundle()).putString("channel", channel);
   }

   public void logEventWithParam(String event, String key, String value) {
      Bundle bundle = new Bundle();
      bundle.putString(key, value);
      this.firebaseAnalytics.logEvent(event, bundle);
   }
}
