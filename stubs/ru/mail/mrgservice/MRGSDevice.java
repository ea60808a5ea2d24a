/*
 * Stand-in for the game-services SDK's device info, which is not rebuilt here. The OpenUDID is a
 * random id made once and kept in the app's preferences.
 */
package ru.mail.mrgservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class MRGSDevice {
    private static final String PREFS = "mrgs_device";
    private static final String KEY_OPEN_UDID = "open_udid";
    private static final MRGSDevice sInstance = new MRGSDevice();

    public interface CallbackOpenUDID {
        void result(String openUDID);
    }

    public static MRGSDevice instance() {
        return sInstance;
    }

    public void getOpenUDID(CallbackOpenUDID callback) {
        SharedPreferences prefs = MRGService.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String openUDID = prefs.getString(KEY_OPEN_UDID, null);
        if (openUDID == null) {
            openUDID = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_OPEN_UDID, openUDID).apply();
        }
        callback.result(openUDID);
    }
}
