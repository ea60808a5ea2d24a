/*
 * Stand-in for the game-services SDK's local notification scheduler, which is not rebuilt here. It
 * keeps the scheduled pushes by id; nothing fires them, a test delivers a click instead.
 */
package ru.mail.mrgservice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MRGSLocalPushService {
    private static final Map<Integer, MRGSPushNotification> sPushes = new LinkedHashMap<Integer, MRGSPushNotification>();
    private static MRGSPushNotificationHandler.MRGSPushNotificationExDelegate sDelegate;

    public static void setDelegateEx(MRGSPushNotificationHandler.MRGSPushNotificationExDelegate delegate) {
        sDelegate = delegate;
    }

    /** Pushes are not grouped here, so this delegate is never called. */
    public static void setGroupDelegate(MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate delegate) {
    }

    public static void addLocalPush(MRGSPushNotification push) {
        sPushes.put(push.getId(), push);
    }

    public static List<MRGSPushNotification> getAllLocalPushes() {
        return new ArrayList<MRGSPushNotification>(sPushes.values());
    }

    public static void removeLocalPush(int id) {
        sPushes.remove(id);
    }

    /** A test's own call: the player clicks the scheduled push with this id, in the tray. It has no title. */
    public static void clickLocalPush(int id) {
        MRGSPushNotification push = sPushes.remove(id);
        sDelegate.clickOnNotification(id, null, push.getMessage(), push.getDeveloperPayload(), false);
    }
}
