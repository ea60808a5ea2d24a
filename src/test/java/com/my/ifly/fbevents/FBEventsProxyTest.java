/*
 * Checks that FBEventsProxy's static calls reach the logger, read back from log lines tagged
 * AppEventsLogger. Calls made before Init are dropped, not replayed afterwards.
 */
package com.my.ifly.fbevents;

import android.os.Bundle;

import com.my.ifly.StartActivity;
import com.my.ifly.StartActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FBEventsProxyTest {

    /**
     * Collects message text in logging order; each call under test adds exactly one line.
     */
    private static List<String> loggedEvents() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppEventsLogger")) events.add(item.msg);
        return events;
    }

    @Test
    public void eventsReachTheLoggerAfterStart() throws Exception {
        // A one-byte expansion file lets setup reach the game, with FBEventsProxy.Init done in
        // onCreate.
        try (FileOutputStream out = new FileOutputStream(StartActivityTest.obbFile(RuntimeEnvironment.getApplication()))) {
            out.write(1);
        }
        Robolectric.buildActivity(StartActivity.class).setup();

        Bundle bundle = FBEventsProxy.GetBundle();
        bundle.putString("level", "3");
        FBEventsProxy.LogEvent("level_up", bundle);
        FBEventsProxy.LogEvent("tutorial", null);
        FBEventsProxy.LogEventWithValue("spent", null, 2.5);
        FBEventsProxy.LogPurchase(0.99, "USD");
        // The same bundle is reused, so it still holds level=3 for the purchase.
        FBEventsProxy.LogPurchaseWithParameters(5, "EUR", bundle);

        List<String> events = loggedEvents();
        assertEquals(5, events.size());
        // Only the ending is compared, since each line has text before ': '. A null bundle or
        // value adds nothing, e.g. 'event tutorial'.
        assertTrue(events.get(0), events.get(0).endsWith("event level_up Bundle[{level=3}]"));
        assertTrue(events.get(1), events.get(1).endsWith(": event tutorial"));
        assertTrue(events.get(2), events.get(2).endsWith(": event spent value 2.5"));
        assertTrue(events.get(3), events.get(3).endsWith(": purchase 0.99 USD"));
        assertTrue(events.get(4), events.get(4).endsWith(": purchase 5.0 EUR Bundle[{level=3}]"));
    }

    @Test
    public void callsBeforeInitAreDroppedAndBadCurrencyThrows() throws Exception {
        Field proxy = FBEventsProxy.class.getDeclaredField("mProxy");
        proxy.setAccessible(true);
        // Clears the static implementation by reflection, putting the front back in its state
        // before Init.
        proxy.set(null, null);

        FBEventsProxy.LogEvent("early", null);
        FBEventsProxy.LogPurchase(1, "USD");
        // Nothing is logged: both early calls returned without reaching an implementation.
        assertTrue(loggedEvents().isEmpty());

        FBEventsProxy.Init(RuntimeEnvironment.getApplication());
        FBEventsProxy.LogEvent("late", null);
        assertEquals(1, loggedEvents().size());
        // A code that is not a currency throws IllegalArgumentException out of LogPurchase.
        assertThrows(IllegalArgumentException.class, () -> FBEventsProxy.LogPurchase(1, "DOLLARS"));
    }
}
