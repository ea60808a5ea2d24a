/*
 * Stand-in for the game-services SDK's push notification, which is not rebuilt here: a message
 * with its id, fire time in unix seconds and payload.
 */
package ru.mail.mrgservice;

public class MRGSPushNotification {
    private final String mMessage;
    private final int mId;
    private final long mUnixTimeStamp;
    private MRGSMap mDeveloperPayload = new MRGSMap();

    private MRGSPushNotification(String message, int id, long unixTimeStamp) {
        mMessage = message;
        mId = id;
        mUnixTimeStamp = unixTimeStamp;
    }

    public static MRGSPushNotification create(String message, int id, long unixTimeStamp) {
        return new MRGSPushNotification(message, id, unixTimeStamp);
    }

    public void setDeveloperPayload(MRGSMap payload) {
        mDeveloperPayload = payload;
    }

    public int getId() {
        return mId;
    }

    public long getUnixTimeStamp() {
        return mUnixTimeStamp;
    }

    String getMessage() {
        return mMessage;
    }

    MRGSMap getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
