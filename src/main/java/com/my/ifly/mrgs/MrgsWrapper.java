/*
 * Static facade through which game code reaches the MRGS services behind IMrgsProxy. Init picks an
 * implementation with LoadProxy, builds MrgsProxySettings from five Google and Firebase string
 * resources, and hands both to the proxy. Every other method forwards to the stored proxy without
 * a null check, so Init has to come first or each call throws NullPointerException. Several
 * wrappers rename their parameters or themselves, such as registerUser to registerNewUser, but
 * pass values through by position unchanged.
 */
package com.my.ifly.mrgs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;

import com.my.ifly.R;
import com.my.ifly.appservicesinterfaces.IMrgsProxy;
import com.my.ifly.appservicesinterfaces.MrgsProxySettings;
import com.my.ifly.appservicesinterfaces.NotificationInfo;

import java.util.Iterator;
import java.util.ServiceLoader;

public class MrgsWrapper {

    /**
     * Set only by Init and read by every forwarding method. Each Init run replaces it.
     */
    private static IMrgsProxy mProxy = null;
    private static final String TAG = "Unity MSRG Wrapper";

    /**
     * Stops at the first implementation that reports itself preferred. If none does, it returns
     * the last one scanned, and null only when none is registered. Unlike the Facebook and social
     * facades, it leaves storing the result to its caller.
     */
    private static IMrgsProxy LoadProxy(){
        IMrgsProxy result = null;
        Iterator<IMrgsProxy> iterator = ServiceLoader.load(IMrgsProxy.class).iterator();
        while (iterator.hasNext()) {
            result = iterator.next();
            if (result.IsPrefferedImplementation()) break;
        }
        if(result == null) Log.e(TAG, "Can't find IMrgsProxy implementation");
        return result;
    }

    /**
     * Runs a fresh ServiceLoader scan on every call with no early return, so a second Init obtains
     * a new proxy instance and calls its Init again. If no implementation is registered, LoadProxy
     * returns null and mProxy.Init throws NullPointerException right after the error is logged.
     */
    public static void Init(Activity activity) {
        mProxy = LoadProxy();
        MrgsProxySettings settings = new MrgsProxySettings();
        Resources resources = activity.getResources();
        settings.GoogleApiKey = resources.getString(R.string.google_api_key);
        settings.GoogleAppId = resources.getString(R.string.google_app_id);
        settings.FireBaseDatabaseUrl = resources.getString(R.string.firebase_database_url);
        settings.GcmDefaultSenderId = resources.getString(R.string.gcm_defaultSenderId);
        settings.GoogleStorageBucket = resources.getString(R.string.google_storage_bucket);
        // The proxy is initialized only after all five settings fields are set, with the same
        // activity whose resources supplied them.
        mProxy.Init(activity, settings);
    }

    public static void OnResume(){
        mProxy.OnResume();
    }

    public static void OnPause(){
        mProxy.OnPause();
    }

    public static void OnDestroy(){
        mProxy.OnDestroy();
    }

    public static void OnStart(){
        mProxy.OnStart();
    }

    public static void OnStop(){
        mProxy.OnStop();
    }

    public static void OnActivityResult(int requestCode, int resultCode, Intent data) {
        mProxy.OnActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the proxy's billing object as is. References callers already hold are not updated by
     * a later Init.
     */
    public static IMrgsProxy.IBilling GetBilling() {
        return mProxy.GetBilling();
    }

    /**
     * Passes appId and secret into the interface's oAuthClientId and oAuthClientSecret slots.
     */
    public static void InitMrgs(String appId, String secret, IMrgsProxy.BillingCallbacks callbacks) {
        mProxy.InitMrgs(appId, secret, callbacks);
    }

    /**
     * Positional mapping: cheatType, level and details arrive as cheatReason, economicRating and
     * platformType.
     */
    public static void MarkAsCheater(int cheatType, int level, String details) {
        mProxy.MarkAsCheater(cheatType, level, details);
    }

    public static void registerUser(String userId) {
        mProxy.registerNewUser(userId);
    }

    public static String getOpenUDID() {
        return mProxy.GetOpenUDID();
    }

    public static void OpenFeedback() {
        mProxy.OpenFeedback();
    }

    public static void ShowGdpr(Activity activity, String policyURI, IMrgsProxy.GdprCallback callback) {
        mProxy.ShowGdpr(activity, policyURI, callback);
    }

    public static void OpenShowcase() {
        mProxy.OpenShowcase();
    }

    public static void OpenNewShowcase() {
        mProxy.OpenNewShowcase();
    }

    public static boolean IsShowcaseLoaded(){
        return mProxy.IsShowcaseLoaded();
    }

    public static boolean IsNewShowcaseLoaded(){
        return mProxy.IsNewShowcaseLoaded();
    }

    public static boolean isMrgsAdvertisingLoaded(){
        return mProxy.isMrgsAdvertisingLoaded();
    }

    public static boolean CanShowMrgsAdvertising(){
        return mProxy.CanShowMrgsAdvertising();
    }

    public static boolean isMrgsVideoAdvertisingLoaded(){
        return mProxy.isMrgsVideoAdvertisingLoaded();
    }

    public static boolean CanShowMrgsVideoAdvertising(){
        return mProxy.CanShowMrgsVideoAdvertising();
    }

    public static void OpenFullscreen() {
        mProxy.OpenFullscreen();
    }

    public static void OpenMrgsAdvertising(IMrgsProxy.MrgsWrapperAdvertisingCallback callback) {
        mProxy.OpenMrgsAdvertising(callback);
    }

    public static void OpenMrgsVideoAdvertising(IMrgsProxy.MrgsWrapperAdvertisingCallback callback) {
        mProxy.OpenMrgsVideoAdvertising(callback);
    }


    public static void SendGAEvent(String category, String action, String label, long value){
        mProxy.SendGAEvent(category, action, label, value);
    }

    public static void SendGAScreen(String screenName){
        mProxy.SendGAScreen(screenName);
    }

    public static void SendGASocEvent(String network, String action, String targetUrl){
        mProxy.SendGASocEvent(network, action, targetUrl);
    }

    public static void SendGATimings(String category, long interval, String name, String label){
        mProxy.SendGATimings(category, interval, name, label);
    }

    public static void AddMetric0(int metric0){
        mProxy.AddMetric0(metric0);
    }

    public static void AddMetric1(int metric1, int arg1){
        mProxy.AddMetric1(metric1, arg1);
    }

    public static void AddMetric2(int metric2, int arg1, int arg2){
        mProxy.AddMetric2(metric2, arg1, arg2);
    }

    public static void AddMetric3(int metric3, int arg1, int arg2, int arg3){
        mProxy.AddMetric3(metric3, arg1, arg2, arg3);
    }

    public static String GetMrgsUserId(){
        return mProxy.GetMrgsUserId();
    }

    /**
     * notificationID is the key that RemoveLocalPush later takes to cancel just this entry.
     */
    public static void AddLocalPush(int notificationID, String message, long after, String title){
        mProxy.AddLocalPush(notificationID, message, after, title);
    }

    public static void RemoveAllLocalPush(){
        mProxy.RemoveAllLocalPush();
    }

    public static void RemoveLocalPush(int notificationID){
        mProxy.RemoveLocalPush(notificationID);
    }

    public static NotificationInfo GetClickedNotification(){
        return mProxy.GetClickedNotification();
    }

    public static void ShowSupportDialog(String title, String body, String facebookUrl, String chatName, String chatSymbol){
        mProxy.ShowSupportDialog(title, body, facebookUrl, chatName, chatSymbol);
    }

    public static String GetCountry(){
        return mProxy.GetCountry();
    }

    public static void SendFirebaseStat(String eventName){
        mProxy.SendFirebaseStat(eventName);
    }


    // Debug logging helper
    private static void logDebug(String message){
        // Uses the same TAG as the LoadProxy error, so both appear under one logcat filter.
        Log.d(TAG, message);
    }
}
