/*
 * Checks that MrgsWrapperImpl, set up with an empty GoogleApiKey, leaves Firebase off. After Init
 * and InitMrgs, a Firebase stat request logs nothing under either Firebase tag, and the impl logs
 * that the stat was not sent because analytics is disabled.
 */
package com.my.ifly.mrgsserviceimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.my.ifly.appservicesinterfaces.MrgsProxySettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MrgsWrapperImplTest {
    @Test
    public void emptyApiKeyLeavesFirebaseOff() {
        MrgsProxySettings settings = new MrgsProxySettings();
        settings.GoogleApiKey = "";
        MrgsWrapperImpl mrgs = new MrgsWrapperImpl();
        mrgs.Init(Robolectric.buildActivity(Activity.class).setup().get(), settings);
        mrgs.InitMrgs("app-1", "secret", null);
        mrgs.SendFirebaseStat("level_done");
        assertTrue(ShadowLog.getLogsForTag("FirebaseApp").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MrgsWrapperImpl");
        // Only the last entry is compared, because Init and InitMrgs log earlier lines under the
        // same tag.
        assertEquals("Can't send stat 'level_done' : FirebaseAnalytics Disabled", logs.get(logs.size() - 1).msg);
    }
}
