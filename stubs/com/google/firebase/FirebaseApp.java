/*
 * Stand-in for Firebase's app set-up, whose servers can't be reached here. It logs each named app
 * with its options.
 */
package com.google.firebase;

import android.content.Context;
import android.util.Log;

public class FirebaseApp {
    private static final String TAG = "FirebaseApp";

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
        // A repeated name doesn't throw here, unlike Firebase.
        Log.i(TAG, context.getPackageName() + ": app " + name + " " + options);
        return new FirebaseApp();
    }
}
