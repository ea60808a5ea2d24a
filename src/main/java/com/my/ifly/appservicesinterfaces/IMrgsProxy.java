/*
 * Declares the contract that MrgsWrapper finds through ServiceLoader and forwards each of its
 * static calls to, one method per wrapper entry point. Implementations receive the Activity
 * lifecycle events, a one-time Init with settings built from app resources, and a separate
 * InitMrgs that hands over credentials and billing callbacks. Results that arrive later come back
 * through the nested callback interfaces, not through return values.
 */
package com.my.ifly.appservicesinterfaces;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public interface IMrgsProxy {
    /**
     * Loaders stop at the first implementation that returns true. If none does, they keep the last
     * one the ServiceLoader yields.
     */
    boolean IsPrefferedImplementation();

    /**
     * MrgsWrapper calls this only after filling all five settings fields from string resources,
     * passing the same activity.
     */
    void Init(Activity activity, MrgsProxySettings settings);
    void OnResume();
    void OnPause();
    void OnDestroy();
    void OnStart();
    void OnStop();
    void OnActivityResult(int requestCode, int resultCode, Intent data);
    /**
     * MrgsWrapper passes the activity given to ShowGdpr here, which need not be the one passed to
     * Init.
     */
    void ShowGdpr(Activity activity, String policyURI, GdprCallback callback);

    IBilling GetBilling();
    /**
     * Separate from Init: MrgsWrapper forwards its appId and secret here as the OAuth client pair.
     */
    void InitMrgs(String oAuthClientId, String oAuthClientSecret, BillingCallbacks callbacks);
    void MarkAsCheater(int cheatReason, int economicRating, String platformType);
    void registerNewUser(String externalSystemId);
    String GetOpenUDID();
    String GetCountry();

    void OpenFeedback();
    void ShowSupportDialog(String title, String body, String facebookUrl, String chatName, String chatSymbol);
    void OpenShowcase();
    void OpenNewShowcase();
    boolean IsShowcaseLoaded();
    boolean IsNewShowcaseLoaded();
    boolean isMrgsAdvertisingLoaded();
    boolean CanShowMrgsAdvertising();
    boolean isMrgsVideoAdvertisingLoaded();
    boolean CanShowMrgsVideoAdvertising();
    void OpenFullscreen();
    void OpenMrgsAdvertising(MrgsWrapperAdvertisingCallback callback);
    void OpenMrgsVideoAdvertising(MrgsWrapperAdvertisingCallback callback);

    void SendGAEvent(String category, String action, String label, long value);
    void SendGAScreen(String screenName);
    void SendGASocEvent(String network, String action, String targetUrl);
    void SendGATimings(String category, long interval, String name, String label);

    void AddMetric0(int metric0);
    void AddMetric1(int metric1, int arg1);
    void AddMetric2(int metric2, int arg1, int arg2);
    void AddMetric3(int metric3, int arg1, int arg2, int arg3);

    String GetMrgsUserId();

    // Save the local notification
    void AddLocalPush(int notificationID, String message, long after, String title);
    // Remove all saved local notifications
    void RemoveAllLocalPush();
    // Remove the saved local notification with the corresponding notificationID
    void RemoveLocalPush(int notificationID);

    NotificationInfo GetClickedNotification();
    void SendFirebaseStat(String eventName);

    interface IBilling {
        void LoadListWrapper(ArrayList<String> products);
        void BuyProductWrapper(String productId, String developerPayload);
        void RestoreTransactionsWrapper();
    }

    interface BillingCallbacks{
        void OnProductBuyCompleted(boolean success, String message);
        void OnProductsLoaded(boolean success, String message);
    }

    interface MrgsWrapperAdvertisingCallback{
        void OnAdvertisingFinished();
        void OnAdvertisingOpen();
    }

    /**
     * ShowGdpr reports its outcome only through this single boolean.
     */
    interface GdprCallback{
        void OnGdprResult(boolean shouldShowNonPersonalizedAdvertising);
    }
}
