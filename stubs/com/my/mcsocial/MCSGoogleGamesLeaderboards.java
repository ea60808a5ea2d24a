/*
 * Stand-in for the social sign-in SDK's Google Play Games leaderboards, which can't be reached
 * here. Each leaderboard keeps the player's best score in memory; showing one logs what the screen
 * would show.
 */
package com.my.mcsocial;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class MCSGoogleGamesLeaderboards {
    public interface ShowLeaderboardCallback {
        void onError(String leaderboardId, MCSocialException e);
    }

    public interface SubmitScoreCallback {
        void onSuccess(String leaderboardId, long bestScore);
        void onError(String leaderboardId, MCSocialException e);
    }

    private static final String TAG = "MCSGoogleGamesLeaderboards";
    private final MCSGoogleGames mGames;
    private final Map<String, Long> mBestScores = new LinkedHashMap<>();

    MCSGoogleGamesLeaderboards(MCSGoogleGames games) {
        mGames = games;
    }

    public void showAll(ShowLeaderboardCallback callback) {
        MCSocialException problem = mGames.showProblem();
        if (problem != null) {
            callback.onError(null, problem);
            return;
        }
        Log.i(TAG, "Leaderboards screen: " + mBestScores);
    }

    public void show(String id, ShowLeaderboardCallback callback) {
        MCSocialException problem = mGames.showProblem();
        if (problem != null) {
            callback.onError(id, problem);
            return;
        }
        Log.i(TAG, "Leaderboard screen " + id + ": best " + mBestScores.get(id));
    }

    public void submitScore(String id, long score, SubmitScoreCallback callback) {
        if (!mGames.isLoggedIn()) {
            callback.onError(id, mGames.notLoggedIn());
            return;
        }
        Long best = mBestScores.get(id);
        if (best == null || score > best) mBestScores.put(id, score);
        callback.onSuccess(id, mBestScores.get(id));
    }
}
