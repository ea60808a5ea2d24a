/*
 * Robolectric tests that drive the static MrgsWrapper facade while a StartActivity is running.
 * They read its effects three ways: strings that the billing and advertising callbacks append to
 * one shared list, log lines read back by tag from ShadowLog, and dialogs or started intents kept
 * by the shadows. Each test calls InitMrgs itself, except where behaviour before it is the point.
 * Work the wrapper posts to the main looper, such as advert loads and dialog clicks, runs only
 * when idle() is called, so assertions about such steps come after an idle.
 */
package com.my.ifly.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.my.ifly.R;
import com.my.ifly.StartActivity;
import com.my.ifly.appservicesinterfaces.IMrgsProxy;
import com.my.ifly.appservicesinterfaces.NotificationInfo;
import com.my.ifly.mrgsserviceimpl.MRGSMyComSupportDialogExt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ru.mail.mrgservice.MRGS;
import ru.mail.mrgservice.MRGSBilling;
import ru.mail.mrgservice.MRGSLocalPushService;
import ru.mail.mrgservice.MRGSMap;
import ru.mail.mrgservice.MRGSPushNotification;
import ru.mail.mrgservice.MRGSSendFeedbackActivity;

@RunWith(RobolectricTestRunner.class)
public class MrgsWrapperTest {
    /**
     * Application shared with the activity; its shadows record started activities and installed
     * packages and hold the connectivity state the tests change.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks append here in the order they fire, and tests compare the whole list, so one extra
     * or missing callback fails the assertion.
     */
    private final List<String> results = new ArrayList<>();
    private StartActivity activity;

    /**
     * Each reply becomes "buy <success> <message>" or "list <success> <message>", so purchases and
     * list loads can be checked together in one ordered list.
     */
    private final IMrgsProxy.BillingCallbacks billing = new IMrgsProxy.BillingCallbacks() {
        @Override public void OnProductBuyCompleted(boolean success, String message) { results.add("buy " + success + " " + message); }
        @Override public void OnProductsLoaded(boolean success, String message) { results.add("list " + success + " " + message); }
    };

    /**
     * Records "open" and "finished" so the assertions can check that an advert ran through both
     * steps in that order.
     */
    private final IMrgsProxy.MrgsWrapperAdvertisingCallback advert = new IMrgsProxy.MrgsWrapperAdvertisingCallback() {
        @Override public void OnAdvertisingFinished() { results.add("finished"); }
        @Override public void OnAdvertisingOpen() { results.add("open"); }
    };

    @Before
    public void startGame() throws Exception {
        ShadowEnvironment.addExternalDir("external");
        // Writes one byte to the expansion file path in the obb dir before the activity is built,
        // so setup finds a non-empty file there.
        try (FileOutputStream out = new FileOutputStream(new File(app.getObbDir(), "main.1.com.my.ifly.obb"))) { out.write(1); }
        activity = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    /**
     * Returns the message text of every log entry for the tag, oldest first; tests compare these
     * lists for exact order.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    /**
     * Runs every task queued on the main looper; advert loads, dialog clicks and calls posted from
     * other threads take effect only after this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startBeforeInitMrgsIsReplayedAndPlayServicesAreChecked() {
        // With no com.google.android.gms package installed, setup already leaves a dialog showing,
        // and the wrapper has logged nothing because InitMrgs hasn't run yet.
        Dialog playServices = ShadowDialog.getLatestDialog();
        assertTrue(playServices.isShowing());
        assertTrue(logs("MRGService").isEmpty());

        MrgsWrapper.InitMrgs("app-1", "secret", billing);
        // The onStart line is the activity start that happened before InitMrgs, replayed after the
        // service and push delegate are set up.
        assertEquals(Arrays.asList("service app-1", "push delegate set", "onStart StartActivity"), logs("MRGService"));

        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // Once that package is present, the later OnStart raises no second dialog, so the
        // shown-dialog count stays at one.
        shadowOf(app.getPackageManager()).installPackage(gms);
        // Cleared so that only the lines from the two lifecycle calls below are compared.
        ShadowLog.reset();
        MrgsWrapper.OnStart();
        MrgsWrapper.OnStop();
        assertEquals(Arrays.asList("onStart StartActivity", "onStop StartActivity"), logs("MRGService"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        String openUDID = MrgsWrapper.getOpenUDID();
        assertNotNull(openUDID);
        // A second activity must not change the id the wrapper reports.
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(openUDID, MrgsWrapper.getOpenUDID());
    }

    @Test
    public void storeAnswersUnpaidUnlessTheSkuWasPaid() {
        MrgsWrapper.InitMrgs("app-1", "secret", billing);
        IMrgsProxy.IBilling store = MrgsWrapper.GetBilling();
        // Bought before any list is loaded, so it fails; the restore that follows adds no entry
        // because nothing is paid yet.
        store.BuyProductWrapper("coins", "p1");
        store.RestoreTransactionsWrapper();
        // Loading reports success and lists each sku with type cons.
        store.LoadListWrapper(new ArrayList<>(Arrays.asList("coins", "gems")));
        // fuel isn't in the loaded list, and coins is listed but unpaid, so both buys fail.
        store.BuyProductWrapper("fuel", "p2");
        store.BuyProductWrapper("coins", "p3");
        // Once gems is marked paid, buying it succeeds, and the second restore replays it as
        // another "buy true gems"; restore reports paid skus only.
        MRGSBilling.instance().markPaid("gems");
        store.BuyProductWrapper("gems", "p4");
        store.RestoreTransactionsWrapper();
        assertEquals(Arrays.asList("buy false coins",
                "list true [{\"sku\":\"coins\",\"type\":\"cons\"},{\"sku\":\"gems\",\"type\":\"cons\"}]",
                "buy false fuel", "buy false coins", "buy true gems", "buy true gems"), results);
    }

    @Test
    public void samsungBackendOffersToInstallOrUpdateItsPurchasePackage() {
        // The billing name is static state, so the finally block sets it back to google; otherwise
        // later tests would run against this backend.
        MRGSBilling.setBillingName("samsung");
        try {
            MrgsWrapper.InitMrgs("app-1", "secret", billing);
            // Under this backend, with its purchase package absent, InitMrgs shows a setup dialog
            // at once.
            AlertDialog atInit = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.mrgs_iap_dialog_error_setup_samsung), shadowOf(atInit).getMessage().toString());
            // Its positive button, once the looper runs, starts an ACTION_VIEW activity.
            atInit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

            IMrgsProxy.IBilling store = MrgsWrapper.GetBilling();
            store.LoadListWrapper(new ArrayList<>(Arrays.asList("coins")));
            // Buying while the package is still missing shows a fresh dialog with the same setup
            // message and reports failure.
            store.BuyProductWrapper("coins", "p1");
            AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame(atInit, install);
            assertEquals(app.getString(R.string.mrgs_iap_dialog_error_setup_samsung), shadowOf(install).getMessage().toString());

            PackageInfo iap = new PackageInfo();
            iap.packageName = "com.sec.android.iap";
            iap.versionCode = 1;
            // With the package installed at version code 1, the buy still fails, but this time the
            // dialog carries the update message.
            shadowOf(app.getPackageManager()).installPackage(iap);
            store.BuyProductWrapper("coins", "p2");
            assertEquals(Arrays.asList("list true [{\"sku\":\"coins\",\"type\":\"cons\"}]",
                    "buy false coins", "buy false coins"), results);
        } finally {
            MRGSBilling.setBillingName("google");
        }
        // The dialog from that last buy is checked after the finally block; its positive button
        // opens the store page of the purchase package.
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.mrgs_iap_dialog_error_update_samsung), shadowOf(update).getMessage().toString());
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.sec.android.iap", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void advertsOpenAtOnceWhenLoadedElseAfterTheLoad() {
        MrgsWrapper.InitMrgs("app-1", "secret", billing);
        // Both requests come before the first idle, so nothing is loaded yet and they wait for the
        // load.
        MrgsWrapper.OpenShowcase();
        MrgsWrapper.OpenMrgsAdvertising(advert);
        assertFalse(MrgsWrapper.IsShowcaseLoaded() || MrgsWrapper.isMrgsAdvertisingLoaded() || MrgsWrapper.isMrgsVideoAdvertisingLoaded());
        // Baseline, so the final count covers only dialogs shown from here on.
        int shown = ShadowDialog.getShownDialogs().size();

        // Running the load also runs the queued requests: the showcase dialog titled more_games
        // opens, and the advert callback fires open then finished.
        idle();
        assertEquals(app.getString(R.string.more_games), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
        assertEquals(Arrays.asList("open", "finished"), results);
        assertTrue(MrgsWrapper.IsShowcaseLoaded() && MrgsWrapper.IsNewShowcaseLoaded() && MrgsWrapper.isMrgsAdvertisingLoaded());
        // Loaded and showable are separate checks: the plain advert reports loaded but not
        // showable at this point, while the video advert reports both.
        assertFalse(MrgsWrapper.CanShowMrgsAdvertising());
        assertTrue(MrgsWrapper.isMrgsVideoAdvertisingLoaded() && MrgsWrapper.CanShowMrgsVideoAdvertising());

        // Already loaded, so the video advert runs both callbacks at once, with no idle.
        MrgsWrapper.OpenMrgsVideoAdvertising(advert);
        assertEquals(Arrays.asList("open", "finished", "open", "finished"), results);
        MrgsWrapper.OpenShowcase();
        MrgsWrapper.OpenNewShowcase();
        assertEquals(shown + 3, ShadowDialog.getShownDialogs().size());

        // Fullscreen opens only after the looper runs; OnStop closes it on the next idle, and the
        // impl logs the close.
        MrgsWrapper.OpenFullscreen();
        idle();
        Dialog fullscreen = ShadowDialog.getLatestDialog();
        assertTrue(fullscreen.isShowing());
        MrgsWrapper.OnStop();
        idle();
        assertFalse(fullscreen.isShowing());
        assertTrue(logs("MrgsWrapperImpl").contains("OpenFullscreen(): closed"));
    }

    @Test
    public void advertsNotInitialisedOrFailedAreNotShown() {
        // Called before InitMrgs, so it is refused as Not initialized.
        MrgsWrapper.OpenMrgsAdvertising(advert);
        // With no active network, the load that InitMrgs starts fails, so both later requests are
        // refused with Load error and no callback fires.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MrgsWrapper.InitMrgs("app-1", "secret", billing);
        idle();
        MrgsWrapper.OpenMrgsAdvertising(advert);
        MrgsWrapper.OpenMrgsVideoAdvertising(advert);
        assertTrue(results.isEmpty());
        assertFalse(MrgsWrapper.IsShowcaseLoaded() || MrgsWrapper.isMrgsAdvertisingLoaded() || MrgsWrapper.CanShowMrgsVideoAdvertising());
        List<String> refused = new ArrayList<>();
        // Keeps the reason after ": " from each "Can't show" line, in log order.
        for (String message : logs("MrgsWrapperImpl")) if (message.startsWith("Can't show")) refused.add(message.substring(message.indexOf(": ") + 2));
        assertEquals(Arrays.asList("Not initialized", "Load error", "Load error"), refused);
    }

    @Test
    public void analyticsCallsCarryTheirValues() {
        MrgsWrapper.InitMrgs("app-1", "secret", billing);
        // Cleared so that only the analytics calls below are compared.
        ShadowLog.reset();
        // Each GA call logs one line under MRGService, with its arguments in the order given.
        MrgsWrapper.SendGAEvent("flight", "start", "level1", 3);
        MrgsWrapper.SendGAScreen("hangar");
        MrgsWrapper.SendGASocEvent("facebook", "share", "score");
        MrgsWrapper.SendGATimings("load", 120, "map", "level1");
        // AddMetricN takes a metric id plus N values, and each value is logged with a label in
        // order; e.g. AddMetric3(4, 10, 5, 7) logs as metric 4 value 10 level 5 object 7.
        MrgsWrapper.AddMetric0(1);
        MrgsWrapper.AddMetric1(2, 10);
        MrgsWrapper.AddMetric2(3, 10, 5);
        MrgsWrapper.AddMetric3(4, 10, 5, 7);
        // The Firebase event logs under its own tag, prefixed with the package name and carrying
        // an empty bundle.
        MrgsWrapper.SendFirebaseStat("level_done");
        assertEquals(Arrays.asList("event flight start level1 3", "screen hangar", "social facebook share score",
                "timing load 120 map level1"), logs("MRGService"));
        assertEquals(Arrays.asList("metric 1", "metric 2 value 10", "metric 3 value 10 level 5",
                "metric 4 value 10 level 5 object 7"), logs("MRGSMetrics"));
        assertEquals(Arrays.asList("com.my.ifly: event level_done Bundle[{}]"), logs("FirebaseAnalytics"));
    }

    @Test
    public void clickedPushCarriesItsPayload() {
        MrgsWrapper.InitMrgs("app-1", "secret", billing);
        // Read before adding, so a delay of 3600 can come out as 3601 if a second ticks over in
        // between.
        long now = MRGS.timeUnix();
        MrgsWrapper.AddLocalPush(1, "Fuel is full", 3600, "{\"fuel\":1}");
        MrgsWrapper.AddLocalPush(2, "Daily bonus", 60, "");
        MrgsWrapper.AddLocalPush(3, "Hangar", 60, "");
        // Removing id 2 leaves ids 1 and 3, kept in the order they were added.
        MrgsWrapper.RemoveLocalPush(2);
        List<MRGSPushNotification> pushes = MRGSLocalPushService.getAllLocalPushes();
        assertEquals(2, pushes.size());
        assertEquals(3, pushes.get(1).getId());
        long delay = pushes.get(0).getUnixTimeStamp() - now;
        assertTrue(delay >= 3600 && delay <= 3601);

        // Clicking hands the wrapper the push's id, text and payload string exactly as they were
        // passed to AddLocalPush.
        MRGSLocalPushService.clickLocalPush(1);
        NotificationInfo info = MrgsWrapper.GetClickedNotification();
        assertEquals(1, info.Id);
        assertEquals("Fuel is full", info.Message);
        assertEquals("{\"fuel\":1}", info.Payload);

        MRGSMap mail = new MRGSMap();
        mail.addObject("MailId", 42);
        // A push built directly with an MRGSMap payload comes back with that payload serialised as
        // JSON.
        MRGSPushNotification push = MRGSPushNotification.create("Mail", 4, now);
        push.setDeveloperPayload(mail);
        MRGSLocalPushService.addLocalPush(push);
        MRGSLocalPushService.clickLocalPush(4);
        assertEquals("{\"MailId\":42}", MrgsWrapper.GetClickedNotification().Payload);
        // Without a payload, the clicked notification reports an empty string, not null.
        MRGSLocalPushService.addLocalPush(MRGSPushNotification.create("Plain", 5, now));
        MRGSLocalPushService.clickLocalPush(5);
        assertEquals("", MrgsWrapper.GetClickedNotification().Payload);

        MrgsWrapper.RemoveAllLocalPush();
        assertTrue(MRGSLocalPushService.getAllLocalPushes().isEmpty());
    }

    @Test
    public void registeredUserIsAuthorised() {
        MrgsWrapper.InitMrgs("app-1", "secret", billing);
        // registerUser makes this id the wrapper's user id and logs a successful authorization;
        // MarkAsCheater logs its three arguments in order.
        MrgsWrapper.registerUser("pilot-7");
        MrgsWrapper.MarkAsCheater(2, 1, "speed");
        assertEquals("pilot-7", MrgsWrapper.GetMrgsUserId());
        assertTrue(logs("MrgsWrapperImpl").contains("MRGSUsers.instance().authorizationUserWithId() SUCCESS"));
        assertTrue(logs("MRGService").contains("cheater 2 1 speed"));
        // GetCountry follows the default locale, so Locale.CANADA gives CA.
        Locale.setDefault(Locale.CANADA);
        assertEquals("CA", MrgsWrapper.GetCountry());
    }

    @Test
    public void supportFeedbackAndAgreementDialogs() throws InterruptedException {
        // Fullscreen UI is set on the activity so the support dialog can be checked for carrying
        // it over.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        MrgsWrapper.ShowSupportDialog("https://support.example/ifly", "Oops", "Try later", "OK", "");
        Dialog support = ShadowDialog.getLatestDialog();
        assertTrue(support instanceof MRGSMyComSupportDialogExt && support.isShowing());
        // The dialog's window has the same fullscreen flag and FLAG_NOT_FOCUSABLE cleared, so it
        // can take input.
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, support.getWindow().getDecorView().getSystemUiVisibility());
        assertEquals(0, support.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        // With activity checking on, the shadow rejects starting an activity the manifest doesn't
        // declare, so the start below shows MRGSSendFeedbackActivity resolves.
        shadowOf(app).checkActivities(true);
        MrgsWrapper.OpenFeedback();
        assertEquals(MRGSSendFeedbackActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // ShowGdpr is called off the main thread; joining that thread and then idling runs the
        // dialog it posts to the main looper.
        Thread script = new Thread(() -> MrgsWrapper.ShowGdpr(activity, "https://example.com/privacy", ok -> results.add("gdpr " + ok)));
        script.start();
        script.join();
        idle();
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("https://example.com/privacy", shadowOf(agreement).getMessage().toString());
        // The positive button reports true to the callback.
        agreement.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // On a finished activity, ShowGdpr reports false at once, with no dialog click or idle.
        activity.finish();
        MrgsWrapper.ShowGdpr(activity, "https://example.com/privacy", ok -> results.add("gdpr " + ok));
        assertEquals(Arrays.asList("gdpr true", "gdpr false"), results);
    }
}
