/*
 * Stand-in for the social sign-in SDK's achievement, which is not available here. The stand-in
 * knows no achievement definitions: an achievement exists once the game changes it, is named by
 * its id and has no step goal (total 0).
 */
package com.my.mcsocial;

public class MCSAchievement {
    private final String mId;
    int mCurrentSteps;
    boolean mIncremental;
    boolean mUnlocked;

    MCSAchievement(String id) {
        mId = id;
    }

    public String achievementId() {
        return mId;
    }

    public String name() {
        return mId;
    }

    public String description() {
        return null;
    }

    public int currentSteps() {
        return mCurrentSteps;
    }

    public int totalSteps() {
        return 0;
    }

    public boolean isIncremental() {
        return mIncremental;
    }

    public int completionPercent() {
        return mUnlocked ? 100 : 0;
    }

    public String state() {
        return mUnlocked ? "unlocked" : "revealed";
    }

    @Override
    public String toString() {
        return mId + " " + state() + (mIncremental ? " steps " + mCurrentSteps : "");
    }
}
