/*
 * Stand-in for the game-services SDK's entry point, whose servers can't be reached here.
 * service() sets it up for the app; session, analytics and cheater calls are written, with their
 * values, to the log instead of being sent.
 */
package ru.mail.mrgservice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import ru.mail.mrgservice.advertising.MRGSAdvert;

public class MRGService {
    private static final String TAG = "MRGService";
    private static final MRGService sInstance = new MRGService();
    private static Context sAppContext;

    private MRGSAdvert mAdvertising;

    public static class MRGServiceNotInitializedException extends Exception {
        MRGServiceNotInitializedException() {
            super("service() has not been called");
        }
    }

    public static void setAppContext(Context context) {
        sAppContext = context;
    }

    static Context getAppContext() {
        return sAppContext;
    }

    public static void service(Activity activity, MRGSServerData.MRGSServerDataDelegate delegate, String appId, String secret) {
        sAppContext = activity.getApplicationContext();
        sInstance.mAdvertising = new MRGSAdvert(sAppContext);
        Log.i(TAG, "service " + appId);
    }

    public static MRGService instance() {
        return sInstance;
    }

    public static void markUserAsCheater(int want, int have, String comment) {
        Log.i(TAG, "cheater " + want + " " + have + " " + comment);
    }

    public MRGSAdvert getMRGSAdvertising() throws MRGServiceNotInitializedException {
        if (mAdvertising == null) throw new MRGServiceNotInitializedException();
        return mAdvertising;
    }

    public MRGSAdvert createMRGSAdvertising(boolean video) {
        return new MRGSAdvert(sAppContext);
    }

    /** Remote pushes need the servers, so this delegate is never called; local pushes reach theirs through MRGSLocalPushService. */
    public void initPushEx(MRGSPushNotificationHandler.MRGSPushNotificationExDelegate delegate) {
        Log.i(TAG, "push delegate set");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart " + activity.getLocalClassName());
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity.getLocalClassName());
    }

    public void sendGAEvent(String category, String action, String label, long value) {
        Log.i(TAG, "event " + category + " " + action + " " + label + " " + value);
    }

    public void sendGAScreen(String screenName) {
        Log.i(TAG, "screen " + screenName);
    }

    public void sendGASocEvent(String network, String action, String target) {
        Log.i(TAG, "social " + network + " " + action + " " + target);
    }

    public void sendGATimings(String category, long interval, String name, String label) {
        Log.i(TAG, "timing " + category + " " + interval + " " + name + " " + label);
    }
}
