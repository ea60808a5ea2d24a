/*
 * Everything a social network implementation must offer: lifecycle hooks mirrored from the host
 * activity, sign-in and profile calls keyed by an int network number, and achievements and
 * leaderboards, which take no network. Results come back through the small callback interfaces,
 * mostly as a success flag, a JSON string and error text.
 */
package com.my.ifly.appservicesinterfaces;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * Contract for the social network implementation. MCSocialWrapper finds it through ServiceLoader
 * and forwards every static call to it.
 */
public interface ISocialProxy {
    boolean IsPrefferedImplementation();
    void Init(Activity activity);
    void OnStart();
    void OnPause();
    void OnResume();
    void OnStop();
    void OnDestroy();
    void OnActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * The tests use 1 for Facebook and 7 for the Google side; other numbers fail at once in the
     * wrapper.
     */
    void Login(int network, LoginCallbacks callbacks);
    void Logout(int network, LoggedInCallback callback);
    void IsLoggedIn(int network, LoggedInCallback callback);
    void GetAuthInfo(int network, AuthInfoCallbacks callback);
    void RequestProfile(int network, ProfileCallbacks callbacks);
    /**
     * Answers with one other user's profile JSON. RequestOtherProfiles answers with a JSON array
     * in the order of the ids.
     */
    void RequrestOtherProfile(int network, String id, ProfileCallbacks callbacks);
    void RequestOtherProfiles(int network, List<String> ids, ProfileCallbacks callbacks);
    void RequestFriends(int network, ProfileCallbacks callbacks);
    /**
     * For 1 and 7 the wrapper gives the same number back, and for an unknown network it gives 0.
     */
    int GetSocialId(int network);
    void InviteUsers(int network, String message, String data, InviteCallbacks callbacks);
    void PostOnWall(int network, String message, String name, String caption, String description, String link, String imageURL, PostCallbacks callbacks);

    void ShowAchievements();
    void LoadAchievements(GenericDataCallbacks callback);
    void SetAchievementSteps(String id, int steps, GenericStatusCallbacks callback);
    void IncrementAchievement(String id, int steps, GenericStatusCallbacks callback);
    void UnlockAchievement(String id, GenericStatusCallbacks callback);
    void ShowLeaderboards();
    void ShowLeaderboard(String id);
    void SubmitScore(String id, int score);

    interface LoginCallbacks {
        void OnLoginCallback(boolean success, String error);
    }

    interface LoggedInCallback {
        void OnLoggedInResult(boolean loggedIn);
    }

    interface AuthInfoCallbacks {
        void OnAuthInfoCallback(boolean success, String authInfoJson);
    }

    interface ProfileCallbacks {
        void OnProfileCallback(boolean success, String profileJson, String error);
    }

    interface InviteCallbacks {
        void OnInviteCompleted(boolean success, String invitedJson, String error);
    }

    interface PostCallbacks {
        void OnPostOnWallCompleted(boolean success, String error);
    }

    /**
     * In the tests errorCode is 0 on success, and error is then empty rather than null.
     */
    interface GenericDataCallbacks {
        void OnCompleted(boolean success, String data, int errorCode, String error);
    }

    interface GenericStatusCallbacks {
        void OnCompleted(boolean success, int errorCode, String error);
    }
}
