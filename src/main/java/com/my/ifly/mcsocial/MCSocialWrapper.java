/*
 * Static facade through which game code reaches an ISocialProxy implementation, located through
 * ServiceLoader in OnCreate. Init does nothing, so OnCreate must run first. Every other method
 * dereferences mProxy without a null check and throws NullPointerException if no implementation
 * was found. Lifecycle events and the login, profile, invite, wall-post, achievement and
 * leaderboard calls are passed straight through. Asynchronous results return via the ISocialProxy
 * callback objects the caller supplies.
 */
package com.my.ifly.mcsocial;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.my.ifly.appservicesinterfaces.ISocialProxy;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public class MCSocialWrapper {
	private static ISocialProxy mProxy = null;
	private static final String TAG = "Unity MCSOCIAL Wrapper";

	/**
	 * Left empty; loading happens in OnCreate, which has the Activity the proxy needs.
	 */
	public static void Init() {

	}

	public static void OnCreate(Activity activity) {
		// Skips the search once a proxy is set, so repeated OnCreate calls keep the first instance
		// and never call its Init again.
		if (mProxy != null) return;
		Iterator<ISocialProxy> iterator = ServiceLoader.load(ISocialProxy.class).iterator();
		// Takes the first implementation that reports itself preferred. With two non-preferred
		// ones registered, the second one found is kept.
		while (iterator.hasNext()) {
			mProxy = iterator.next();
			if (mProxy.IsPrefferedImplementation()) break;
		}
		if (mProxy != null) mProxy.Init(activity);
		else Log.e(TAG, "Can't find ISocialProxy implementation");
	}

	public static void OnStart(){
		mProxy.OnStart();
	}

	public static void OnStop(){
		mProxy.OnStop();
	}

	public static void OnPause(){
		mProxy.OnPause();
	}

	public static void OnResume(){
		mProxy.OnResume();
	}

	public static void OnDestroy(){
		mProxy.OnDestroy();
	}

	public static void OnActivityResult(int requestCode, int resultCode, Intent data){
		mProxy.OnActivityResult(requestCode, resultCode, data);
	}

	public static void Login(int networkType, ISocialProxy.LoginCallbacks callbacks){
		mProxy.Login(networkType, callbacks);
	}

	public static void Logout(int networkType, ISocialProxy.LoggedInCallback callback){
		mProxy.Logout(networkType, callback);
	}

	public static void IsLoggedIn(int networkType, ISocialProxy.LoggedInCallback callback){
		mProxy.IsLoggedIn(networkType, callback);
	}
  
	public static void GetAuthInfo(int networkType, ISocialProxy.AuthInfoCallbacks callbacks){
		mProxy.GetAuthInfo(networkType, callbacks);
	}

	public static void RequestProfile(int networkType, ISocialProxy.ProfileCallbacks callbacks){
		mProxy.RequestProfile(networkType, callbacks);
	}

	public static void RequrestOtherProfile(int networkType, String userId, ISocialProxy.ProfileCallbacks callbacks){
		mProxy.RequrestOtherProfile(networkType, userId, callbacks);
	}
  
	public static void RequestOtherProfiles(int networkType, List<String> userIds, ISocialProxy.ProfileCallbacks callbacks){
		mProxy.RequestOtherProfiles(networkType, userIds, callbacks);
	}
  
	public static void RequestFriends(int networkType, ISocialProxy.ProfileCallbacks callbacks){
		mProxy.RequestFriends(networkType, callbacks);
	}

	public static int GetSocialId(int networkType){
		return mProxy.GetSocialId(networkType);
	}

	public static void InviteUsers(int networkType, String how, String message, ISocialProxy.InviteCallbacks callbacks){
		mProxy.InviteUsers(networkType, how, message, callbacks);
	}

	public static void PostOnWall(int networkType, String message, String url, String name, String caption, String description, String pictureUrl, ISocialProxy.PostCallbacks callbacks){
		// The proxy receives url fifth, after description, not second as in this method's
		// signature. PostOnWall(t, m, u, n, c, d, p, cb) becomes PostOnWall(t, m, n, c, d, u, p,
		// cb).
		mProxy.PostOnWall(networkType, message, name, caption, description, url, pictureUrl, callbacks);
	}

	public static void ShowAchievements(){
		mProxy.ShowAchievements();
	}

	public static void LoadAchievements(ISocialProxy.GenericDataCallbacks callbacks){
		mProxy.LoadAchievements(callbacks);
	}

	public static void IncrementAchievement(String id, int steps, ISocialProxy.GenericStatusCallbacks callbacks){
		mProxy.IncrementAchievement(id, steps, callbacks);
	}

	public static void SetAchievementSteps(String id, int steps, ISocialProxy.GenericStatusCallbacks callbacks){
		mProxy.SetAchievementSteps(id, steps, callbacks);
	}

	public static void UnlockAchievement(String id, ISocialProxy.GenericStatusCallbacks callbacks){
		mProxy.UnlockAchievement(id, callbacks);
	}

	public static void ShowLeaderboards(){
		mProxy.ShowLeaderboards();
	}

	public static void ShowLeaderboard(String id){
		mProxy.ShowLeaderboard(id);
	}

	public static void SubmitScore(String id, int score){
		mProxy.SubmitScore(id, score);
	}
}
