/*
 * Stand-in for the licence verification client that asks the app store's licence server whether
 * this app may download its files. There is no licence server here: the stand-in always refuses.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.util.Log;

public class LicenseChecker {
    private static final String TAG = "LicenseChecker";

    private final Context mContext;
    private final String mPublicKey;

    public LicenseChecker(Context context, String publicKey) {
        mContext = context;
        mPublicKey = publicKey;
    }

    /** Returns whether the licence server allows this app; here it never does. */
    public boolean checkAccess() {
        // This stub refuses at once, while the licensing library's checkAccess gives its answer
        // later through a callback.
        Log.w(TAG, "licence refused for " + mContext.getPackageName() + " (public key length " + mPublicKey.length() + ")");
        return false;
    }
}
