/*
 * Stand-in for the social sign-in SDK's user profile, which is not available here. The stand-in
 * knows a user's network, id and, for the player, a display name; nothing else of a profile.
 */
package com.my.mcsocial;

public class MCSUser {
    private final int mSocialId;
    private final String mUserId;
    private final String mDisplayName;

    MCSUser(int socialId, String userId, String displayName) {
        mSocialId = socialId;
        mUserId = userId;
        mDisplayName = displayName;
    }

    public int socialId() {
        return mSocialId;
    }

    public String userId() {
        return mUserId;
    }

    public String displayName() {
        return mDisplayName;
    }

    public int age() {
        return 0;
    }

    public String birthDate() {
        return null;
    }

    public String firstName() {
        return null;
    }

    public String fullName() {
        return null;
    }

    public String gender() {
        return null;
    }

    public String lastName() {
        return null;
    }

    public String middleName() {
        return null;
    }

    public String location() {
        return null;
    }

    public String nick() {
        return null;
    }

    public String getAvatarUrl(int width, int height) {
        return null;
    }
}
