/*
 * Stand-in for the social sign-in SDK's Google Play Games network, which can't be reached here.
 * Signing in takes the device's first Google account as the player; without one it fails with a
 * service problem that adding an account resolves. Achievements and leaderboards are kept in
 * memory and shown only while a game activity is attached.
 */
package com.my.mcsocial;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class MCSGoogleGames extends MCSocial {
    private static MCSGoogleGames sInstance;

    private final MCSGoogleGamesAchievements mAchievements = new MCSGoogleGamesAchievements(this);
    private final MCSGoogleGamesLeaderboards mLeaderboards = new MCSGoogleGamesLeaderboards(this);
    private Activity mGameActivity;

    private MCSGoogleGames() {
        super(7, "Google Play Games");
    }

    public static MCSGoogleGames instance() {
        if (sInstance == null) sInstance = new MCSGoogleGames();
        return sInstance;
    }

    @Override
    MCSUser signIn() throws MCSocialException {
        String[] accounts = MCSGoogleAccount.getAvailableAccounts();
        if (accounts == null || accounts.length == 0) {
            Intent addAccount = new Intent(Settings.ACTION_ADD_ACCOUNT)
                    .putExtra(Settings.EXTRA_ACCOUNT_TYPES, new String[]{"com.google"})
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            throw new MCSGoogleConnectionException("No Google account on this device", addAccount);
        }
        return new MCSUser(socialId(), accounts[0], accounts[0]);
    }

    public void attachGameActivity(Activity activity) {
        mGameActivity = activity;
    }

    public void detachGameActivity() {
        mGameActivity = null;
    }

    public void isLoggedInAsync(MCSGooglePlus.IsLoggedInCallback callback) {
        callback.onResult(isLoggedIn());
    }

    public void getAuthInfoAsync(MCSGooglePlus.GetAuthInfoCallback callback) {
        callback.onResult(getAuthInfo());
    }

    public MCSGoogleGamesAchievements achievements() {
        return mAchievements;
    }

    public MCSGoogleGamesLeaderboards leaderboards() {
        return mLeaderboards;
    }

    /** Answers why a screen can't be shown now, or null when it can. */
    MCSocialException showProblem() {
        if (!isLoggedIn()) return notLoggedIn();
        if (mGameActivity == null) {
            return new MCSocialException(MCSocialException.NO_GAME_ACTIVITY, "No game activity attached");
        }
        return null;
    }
}
