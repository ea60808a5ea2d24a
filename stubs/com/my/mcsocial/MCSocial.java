/*
 * Stand-in for the social sign-in SDK's network session, which is not available here. Each
 * network keeps its login state, the player and the player's friends in memory; every call that
 * needs a login fails with an MCSocialException while logged out. Results come back at once.
 */
package com.my.mcsocial;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MCSocial {
    public interface LoginCallback {
        void onSuccess(MCSocial social);
        void onError(MCSocial social, MCSocialException e);
    }

    public interface UserCallback {
        void onSuccess(MCSocial social, MCSUser user);
        void onError(MCSocial social, MCSocialException e);
    }

    public interface UserListCallback {
        void onSuccess(MCSocial social, List<MCSUser> users);
        void onError(MCSocial social, MCSocialException e);
    }

    public interface UserIdsCallback {
        void onSuccess(MCSocial social, List<String> ids);
        void onError(MCSocial social, MCSocialException e);
    }

    public interface InviteCallback {
        void onSuccess(MCSocial social, MCSInvite invite);
        void onError(MCSocial social, MCSocialException e);
    }

    public interface PostOnWallCallback {
        void onSuccess(MCSocial social, MCSPost post);
        void onError(MCSocial social, MCSocialException e);
    }

    private static final String TAG = "MCSocial";
    private static Context sAppContext;

    private final int mSocialId;
    private final String mName;
    private MCSUser mPlayer;
    private MCSAuthInfo mAuthInfo;
    private final List<String> mFriendsIds = new ArrayList<>();

    MCSocial(int socialId, String name) {
        mSocialId = socialId;
        mName = name;
    }

    public static void init(Context context) {
        sAppContext = context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public int socialId() {
        return mSocialId;
    }

    public boolean isLoggedIn() {
        return mPlayer != null;
    }

    public MCSAuthInfo getAuthInfo() {
        return mAuthInfo;
    }

    public void login(LoginCallback callback) {
        try {
            mPlayer = signIn();
        } catch (MCSocialException e) {
            callback.onError(this, e);
            return;
        }
        mAuthInfo = new MCSAuthInfo(mSocialId, UUID.randomUUID().toString());
        callback.onSuccess(this);
    }

    /** Answers the player who signs in; the stand-in makes a new player id. */
    MCSUser signIn() throws MCSocialException {
        return new MCSUser(mSocialId, UUID.randomUUID().toString(), null);
    }

    public void logout() {
        mPlayer = null;
        mAuthInfo = null;
        mFriendsIds.clear();
    }

    /** Not a call of the project: a test's own call that makes userId a friend of the player. */
    public void addFriend(String userId) {
        mFriendsIds.add(userId);
    }

    public void getCurrentUser(UserCallback callback) {
        if (!isLoggedIn()) {
            callback.onError(this, notLoggedIn());
            return;
        }
        callback.onSuccess(this, mPlayer);
    }

    public void getUser(String userId, UserCallback callback) {
        if (!isLoggedIn()) {
            callback.onError(this, notLoggedIn());
            return;
        }
        callback.onSuccess(this, new MCSUser(mSocialId, userId, null));
    }

    public void getUsers(List<String> userIds, UserListCallback callback) {
        if (!isLoggedIn()) {
            callback.onError(this, notLoggedIn());
            return;
        }
        List<MCSUser> users = new ArrayList<>();
        for (String userId : userIds) users.add(new MCSUser(mSocialId, userId, null));
        callback.onSuccess(this, users);
    }

    public void getFriendsIds(UserIdsCallback callback) {
        if (!isLoggedIn()) {
            callback.onError(this, notLoggedIn());
            return;
        }
        callback.onSuccess(this, new ArrayList<>(mFriendsIds));
    }

    public void sendGameRequest(MCSInvite invite, InviteCallback callback) {
        if (!isLoggedIn()) {
            callback.onError(this, notLoggedIn());
            return;
        }
        invite.mInvitedUserIds.addAll(mFriendsIds);
        Log.i(TAG, mName + " game request to " + mFriendsIds + ": " + invite.message + " " + invite.data);
        callback.onSuccess(this, invite);
    }

    public void postOnWallDialog(MCSPost post, PostOnWallCallback callback) {
        if (!isLoggedIn()) {
            callback.onError(this, notLoggedIn());
            return;
        }
        Log.i(TAG, mName + " post: message=" + post.message + " name=" + post.name + " caption=" + post.caption
                + " description=" + post.description + " link=" + post.link + " imageURL=" + post.imageURL);
        callback.onSuccess(this, post);
    }

    MCSocialException notLoggedIn() {
        return new MCSocialException(MCSocialException.NOT_LOGGED_IN, "Not logged in to " + mName);
    }
}
