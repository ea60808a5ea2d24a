/*
 * Stand-in for Facebook's App Events logger, an ad-measurement service that can't be reached
 * here. It writes each event, with its values, to the log instead of sending it.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private final String mPackageName;

    private AppEventsLogger(Context context) {
        mPackageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        log("event " + eventName);
    }

    public void logEvent(String eventName, Bundle parameters) {
        log("event " + eventName + " " + parameters);
    }

    public void logEvent(String eventName, double valueToSum) {
        log("event " + eventName + " value " + valueToSum);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        log("event " + eventName + " value " + valueToSum + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        // Facebook's SDK records a purchase as its fb_mobile_purchase event, with the amount
        // summed and the currency as a parameter; this stub only writes a log line.
        log("purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        log("purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode() + " " + parameters);
    }

    private void log(String message) {
        Log.i(TAG, mPackageName + ": " + message);
    }
}
