/*
 * Static facade that locates an IFacebookEventsProxy through ServiceLoader once and forwards event
 * and purchase logging to it. Each logging method returns without effect while mProxy is null.
 * Events sent before Init, or when no implementation is registered, are therefore dropped rather
 * than queued.
 */
package com.my.ifly.fbevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.my.ifly.appservicesinterfaces.IFacebookEventsProxy;

import java.util.Iterator;
import java.util.ServiceLoader;

public class FBEventsProxy {

	static private IFacebookEventsProxy mProxy = null;

	public static void Init(Context context){
		// Returns early once a proxy is set, so only the first successful Init loads one. After a
		// failed search mProxy stays null, and a later call searches again.
		if(mProxy!=null) return;
		Iterator<IFacebookEventsProxy> iterator = ServiceLoader.load(IFacebookEventsProxy.class).iterator();
		while (iterator.hasNext()) {
			mProxy = iterator.next();
			if (mProxy.IsPrefferedImplementation()) break;
		}
		if (mProxy != null) mProxy.Init(context);
		else Log.e("FBEventsProxy", "Can't find IFacebookEventsProxy implementation");
	}

	public static Bundle GetBundle(){
		return new Bundle();
	}
	
	public static void LogEvent(String eventName, Bundle bundle){
		if(mProxy==null) return;
		mProxy.LogEvent(eventName, bundle);
	}
	
	public static void LogEventWithValue(String eventName, Bundle bundle, double value){
		if(mProxy==null) return;
		mProxy.LogEventWithValue(eventName, bundle, value);
	}
	
	public static void LogPurchase(double value, String currencyCode){
		if(mProxy==null) return;
		mProxy.LogPurchase(value, currencyCode);
	}
	
	public static void LogPurchaseWithParameters(double value, String currencyCode, Bundle parameters){
		if(mProxy==null) return;
		mProxy.LogPurchaseWithParameters(value, currencyCode, parameters);
	}
}
