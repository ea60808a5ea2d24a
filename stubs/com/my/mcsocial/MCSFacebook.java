/*
 * Stand-in for the social sign-in SDK's Facebook network, which can't be reached here. Its login
 * always succeeds, with a new player.
 */
package com.my.mcsocial;

public class MCSFacebook extends MCSocial {
    private static MCSFacebook sInstance;

    private MCSFacebook() {
        super(1, "Facebook");
    }

    public static MCSFacebook instance() {
        if (sInstance == null) sInstance = new MCSFacebook();
        return sInstance;
    }
}
