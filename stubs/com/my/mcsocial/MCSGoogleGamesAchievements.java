/*
 * Stand-in for the social sign-in SDK's Google Play Games achievements, which can't be reached
 * here. They are kept in memory for the signed-in player; showing them logs what the screen would
 * list.
 */
package com.my.mcsocial;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MCSGoogleGamesAchievements {
    public interface ShowAchievementsCallback {
        void onError(MCSocialException e);
    }

    public interface AchievementListCallback {
        void onSuccess(List<MCSAchievement> achievements);
        void onError(MCSocialException e);
    }

    public interface AchievementCallback {
        void onSuccess(String achievementId);
        void onError(String achievementId, MCSocialException e);
    }

    private static final String TAG = "MCSGoogleGamesAchievements";
    private final MCSGoogleGames mGames;
    private final Map<String, MCSAchievement> mAchievements = new LinkedHashMap<>();

    MCSGoogleGamesAchievements(MCSGoogleGames games) {
        mGames = games;
    }

    public void showAll(ShowAchievementsCallback callback) {
        MCSocialException problem = mGames.showProblem();
        if (problem != null) {
            callback.onError(problem);
            return;
        }
        Log.i(TAG, "Achievements screen: " + mAchievements.values());
    }

    /** Everything is in memory, so there is nothing to reload. */
    public void getList(boolean reload, AchievementListCallback callback) {
        if (!mGames.isLoggedIn()) {
            callback.onError(mGames.notLoggedIn());
            return;
        }
        callback.onSuccess(new ArrayList<>(mAchievements.values()));
    }

    public void increment(String id, int steps, AchievementCallback callback) {
        MCSAchievement achievement = change(id, callback);
        if (achievement == null) return;
        achievement.mIncremental = true;
        achievement.mCurrentSteps += steps;
        callback.onSuccess(id);
    }

    public void setSteps(String id, int steps, AchievementCallback callback) {
        MCSAchievement achievement = change(id, callback);
        if (achievement == null) return;
        achievement.mIncremental = true;
        achievement.mCurrentSteps = steps;
        callback.onSuccess(id);
    }

    public void unlock(String id, AchievementCallback callback) {
        MCSAchievement achievement = change(id, callback);
        if (achievement == null) return;
        achievement.mUnlocked = true;
        callback.onSuccess(id);
    }

    /** Answers the achievement to change, or null after reporting that nothing can be changed. */
    private MCSAchievement change(String id, AchievementCallback callback) {
        if (!mGames.isLoggedIn()) {
            callback.onError(id, mGames.notLoggedIn());
            return null;
        }
        MCSAchievement achievement = mAchievements.get(id);
        if (achievement == null) {
            achievement = new MCSAchievement(id);
            mAchievements.put(id, achievement);
        }
        return achievement;
    }
}
