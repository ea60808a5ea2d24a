/*
 * Stand-in for the social sign-in SDK's Google sign-in callbacks and service-problem resolution,
 * which are not available here.
 */
package com.my.mcsocial;

public class MCSGooglePlus {
    public interface IsLoggedInCallback {
        void onResult(boolean loggedIn);
    }

    public interface GetAuthInfoCallback {
        void onResult(MCSAuthInfo info);
    }

    /** Opens the screen that resolves the problem the exception reports. */
    public static void tryResolveServiceProblem(MCSGoogleConnectionException e) {
        MCSocial.getAppContext().startActivity(e.mResolution);
    }
}
