/*
 * Stand-in for the game-services SDK's push notification callbacks, which are not rebuilt here.
 */
package ru.mail.mrgservice;

import java.util.List;

public class MRGSPushNotificationHandler {
    public interface MRGSPushNotificationExDelegate {
        void clickOnNotification(int notificationId, String title, String message, MRGSMap payload, boolean onForeground);
        void receivedNotification(int notificationId, String title, String message, MRGSMap payload, boolean onForeground);
    }

    public interface MRGSPushNotificationGroupDelegate {
        void clickOnNotificationGroup(int groupId, List<Integer> notifications, boolean onForeground);
    }
}
