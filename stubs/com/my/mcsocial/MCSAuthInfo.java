/*
 * Stand-in for the social sign-in SDK's session credentials, which are not available here. The
 * stand-in's tokens are made at login; they have no secret and no expiry date.
 */
package com.my.mcsocial;

public class MCSAuthInfo {
    private final int mSocialId;
    private final String mAccessToken;

    MCSAuthInfo(int socialId, String accessToken) {
        mSocialId = socialId;
        mAccessToken = accessToken;
    }

    public int socialId() {
        return mSocialId;
    }

    public String accessToken() {
        return mAccessToken;
    }

    public String tokenSecret() {
        return null;
    }

    public long expirationDate() {
        return 0;
    }
}
