/*
 * Stand-in for the social sign-in SDK's error type, which is not available here. It carries a
 * code and a description of what failed.
 */
package com.my.mcsocial;

public class MCSocialException extends Exception {
    static final int NOT_LOGGED_IN = 1;
    static final int SERVICE_PROBLEM = 2;
    static final int NO_GAME_ACTIVITY = 3;

    private final int mCode;

    MCSocialException(int code, String description) {
        super(description);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return getMessage();
    }
}
