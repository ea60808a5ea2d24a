/*
 * Stand-in for the game-services SDK's user register, whose servers can't be reached here. It
 * keeps the registered ids in memory; only a registered id can be authorised.
 */
package ru.mail.mrgservice;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class MRGSUsers {
    private static final String TAG = "MRGSUsers";
    private static final MRGSUsers sInstance = new MRGSUsers();

    private final Set<String> mUserIds = new HashSet<String>();

    public static MRGSUsers instance() {
        return sInstance;
    }

    public void removeAllUser() {
        mUserIds.clear();
    }

    public boolean registerNewUser(String userId) {
        return mUserIds.add(userId);
    }

    public boolean authorizationUserWithId(String userId) {
        if (!mUserIds.contains(userId)) return false;
        Log.i(TAG, "authorized " + userId);
        return true;
    }
}
