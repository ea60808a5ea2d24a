/*
 * Stand-in for Firebase Analytics, an analytics service that can't be reached here. It writes
 * each event, with its values, to the log instead of sending it.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private final String mPackageName;

    private FirebaseAnalytics(Context context) {
        mPackageName = context.getPackageName();
    }

    public static FirebaseAnalytics getInstance(Context context) {
        // This makes a new object on each call, while Firebase hands out one shared instance.
        return new FirebaseAnalytics(context);
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, mPackageName + ": event " + name + " " + params);
    }
}
