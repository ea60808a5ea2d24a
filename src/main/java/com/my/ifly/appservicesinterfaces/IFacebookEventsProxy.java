/*
 * Event and purchase logging calls, where a null bundle adds nothing. Per the tests, an unknown
 * currency code makes a purchase call throw IllegalArgumentException.
 */
package com.my.ifly.appservicesinterfaces;

import android.content.Context;
import android.os.Bundle;

/**
 * Contract for the Facebook events implementation. FBEventsProxy finds it through ServiceLoader.
 */
public interface IFacebookEventsProxy {
    boolean IsPrefferedImplementation();
    void Init(Context context);
    void LogEvent(String eventName, Bundle bundle);
    void LogEventWithValue(String eventName, Bundle bundle, double value);
    void LogPurchase(double value, String currencyCode);
    void LogPurchaseWithParameters(double value, String currencyCode, Bundle parameters);
}
