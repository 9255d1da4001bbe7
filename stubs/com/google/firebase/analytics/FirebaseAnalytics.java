// Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics): not the real SDK.
// Events and user properties are written to the log (tag "FA") and go nowhere else.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        Log.v("FA", "Logging event: " + name + ", params=" + params);
    }

    public void setUserProperty(String name, String value) {
        Log.v("FA", "Setting user property: " + name + "=" + value);
    }
}
