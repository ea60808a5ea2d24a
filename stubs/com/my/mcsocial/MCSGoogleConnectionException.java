/*
 * Stand-in for the social sign-in SDK's Google connection error, which is not available here. A
 * service problem is one the user can resolve on the device; the exception keeps the intent that
 * does it.
 */
package com.my.mcsocial;

import android.content.Intent;

public class MCSGoogleConnectionException extends MCSocialException {
    final Intent mResolution;

    MCSGoogleConnectionException(String description, Intent resolution) {
        super(SERVICE_PROBLEM, description);
        mResolution = resolution;
    }

    public boolean isServiceProblem() {
        return mResolution != null;
    }
}
