/*
 * Implements IFacebookEventsProxy on top of the Facebook AppEventsLogger, which Init creates from
 * the given context. Each logging method is a no-op while the logger is null. When the bundle is
 * null, it picks the overload without parameters.
 */
package com.my.ifly.fbeventsserviceimp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.my.ifly.appservicesinterfaces.IFacebookEventsProxy;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookEventsProxy implements IFacebookEventsProxy {

	private static String TAG = "FacebookEventsProxy";
	private AppEventsLogger mLogger;

	public FacebookEventsProxy(){
		Log.d(TAG, "FacebookEventsProxy created");
	}

	@Override
	public void Init(Context context) {
		mLogger = AppEventsLogger.newLogger(context);
		if(mLogger == null) Log.w(TAG, "Can't init logger");
	}

	@Override
	public void LogEvent(String eventName, Bundle bundle) {
		if(mLogger == null) return;
		if(bundle!=null) mLogger.logEvent(eventName, bundle);
		else mLogger.logEvent(eventName);
	}

	@Override
	public void LogEventWithValue(String eventName, Bundle bundle, double value) {
		if(mLogger == null) return;
		if(bundle!=null) mLogger.logEvent(eventName, value, bundle);
		else mLogger.logEvent(eventName, value);
	}

	@Override
	public void LogPurchase(double value, String currencyCode) {
		if(mLogger == null) return;
		// BigDecimal.valueOf goes through Double.toString, so 4.99 arrives as exactly 4.99.
		// Currency.getInstance throws for a null or unknown code.
		mLogger.logPurchase(BigDecimal.valueOf(value), Currency.getInstance(currencyCode));		
	}

	@Override
	public void LogPurchaseWithParameters(double value, String currencyCode, Bundle parameters) {
		if(mLogger == null) return;
		mLogger.logPurchase(BigDecimal.valueOf(value), Currency.getInstance(currencyCode), parameters);		
	}

	@Override
	public boolean IsPrefferedImplementation() {
		return true;
	}
	
}
