/*
 * Robolectric tests of ObbDownloaderProxy, the expansion-file download screen inside
 * StartActivity. The tests reach the proxy through StartActivity's private mObbDownloader field
 * and call its downloader-client callbacks directly. They then check the status text, the pause
 * button's label, the progress bar and any started intents or services. Shared StartActivityTest
 * helpers supply the activity and the permission answers, and the main looper is idled wherever a
 * click's effect is posted rather than applied at once.
 */
package com.my.ifly.obbdownloaderimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderService;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.my.ifly.StartActivity;
import com.my.ifly.StartActivityTest;
import com.my.ifly.appservicesinterfaces.IObbDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ObbDownloaderProxyTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the private field by reflection; renaming the field or changing its type makes the
     * tests fail with an exception rather than an assertion.
     */
    private static ObbDownloaderProxy proxyOf(StartActivity activity) throws Exception {
        Field field = StartActivity.class.getDeclaredField("mObbDownloader");
        field.setAccessible(true);
        return (ObbDownloaderProxy) field.get(activity);
    }

    /** Checks the status text and the pause button's label against the strings named. */
    private static void assertShows(Activity activity, int status, int button) {
        assertEquals(activity.getString(status), ((TextView) activity.findViewById(R.id.statusText)).getText().toString());
        assertEquals(activity.getString(button), ((TextView) activity.findViewById(R.id.pauseButton)).getText().toString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startsTheGameAtOnceWhenDisabled() {
        final int[] started = {0};
        // The activity is built but not set up; with the flag false, Init calls startMainActivity
        // exactly once before returning.
        new ObbDownloaderProxy().Init(Robolectric.buildActivity(Activity.class).get(), false, new IObbDownloader.Callbacks() {
            @Override
            public void startMainActivity() {
                started[0]++;
            }
        }, null);
        assertEquals(1, started[0]);
    }

    @Test
    public void asksForStorageThenDownloadsWhenTheFolderIsNotWritable() throws Exception {
        File obbDir = StartActivityTest.obbFile(app).getParentFile();
        // Replaces the obb folder with a plain file of the same name, so the folder can't be
        // written.
        assertTrue(obbDir.delete() && obbDir.createNewFile());
        ServiceController<ObbDownloaderService> service = StartActivityTest.bindDownloadService(app);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // No download service starts until the storage permission request is answered.
        assertEquals(null, shadowOf(app).peekNextStartedService());

        // Granting the permission starts ObbDownloaderService; running that start command here
        // leaves the screen in the unlicensed failure state with a resume button.
        StartActivityTest.allowThenAnswer(activity, PackageManager.PERMISSION_GRANTED);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, ObbDownloaderService.class), start.getComponent());
        service.withIntent(start).startCommand(0, 1);
        idle();
        assertShows(activity, R.string.state_failed_unlicensed, R.string.btn_resume);
        // Clicking flips the label to pause right away, without idling.
        activity.findViewById(R.id.pauseButton).performClick();
        assertEquals(activity.getString(R.string.btn_pause), ((TextView) activity.findViewById(R.id.pauseButton)).getText().toString());
    }

    @Test
    public void downloadScreenShowsStatesProgressAndSendsRequests() throws Exception {
        StartActivity activity = StartActivityTest.startWithDownloader(app);
        ObbDownloaderProxy proxy = proxyOf(activity);
        ProgressBar bar = activity.findViewById(R.id.progressBar);
        View pause = activity.findViewById(R.id.pauseButton);
        View cellMessage = activity.findViewById(R.id.cellMessage);

        proxy.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
        assertShows(activity, R.string.state_downloading, R.string.btn_pause);
        assertFalse(bar.isIndeterminate());
        // The first click pauses by request; the second one, after the looper runs, ends back in
        // the unlicensed failure state.
        pause.performClick();
        idle();
        assertShows(activity, R.string.state_paused_by_request, R.string.btn_resume);
        pause.performClick();
        idle();
        assertShows(activity, R.string.state_failed_unlicensed, R.string.btn_resume);

        // Sizes reach the bar scaled down by 256: a total of 1<<30 becomes a max of 1<<22, and
        // 1<<29 becomes a progress of 1<<21, shown as 50%.
        proxy.onDownloadProgress(new DownloadProgressInfo(1L << 30, 1L << 29));
        assertEquals(1 << 22, bar.getMax());
        assertEquals(1 << 21, bar.getProgress());
        assertEquals(activity.getString(R.string.obb_downloader_download, "50%"),
                ((TextView) activity.findViewById(R.id.statusText)).getText().toString());

        // Needing cellular permission shows the wifi-unavailable text and reveals the cellular
        // message.
        proxy.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION);
        assertShows(activity, R.string.state_paused_wifi_unavailable, R.string.btn_resume);
        assertEquals(View.VISIBLE, cellMessage.getVisibility());
        activity.findViewById(R.id.wifiButton).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Allowing cellular hides the message and stores FLAGS_DOWNLOAD_OVER_CELLULAR in the
        // downloader's preferences; the screen then shows the unlicensed failure again.
        activity.findViewById(R.id.cellButton).performClick();
        idle();
        assertEquals(View.GONE, cellMessage.getVisibility());
        assertEquals(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR,
                app.getSharedPreferences(DownloaderService.PREFERENCES, 0).getInt(DownloaderService.KEY_FLAGS, 0));
        assertShows(activity, R.string.state_failed_unlicensed, R.string.btn_resume);

        // A state with no text keeps the last one and shows as paused and indeterminate.
        proxy.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
        proxy.onDownloadStateChanged(0);
        assertShows(activity, R.string.state_downloading, R.string.btn_resume);
        assertTrue(bar.isIndeterminate());
    }

    @Test
    public void completedDownloadStartsTheGameOnceTheFileIsReadable() throws Exception {
        StartActivity emptyFile = StartActivityTest.startWithDownloader(app);
        // With an empty expansion file, the completed state hides the status text, but the game
        // shows only after the storage permission is granted.
        assertTrue(new File(app.getObbDir(), "main.1.com.my.ifly.obb").createNewFile());
        proxyOf(emptyFile).onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        assertEquals(View.GONE, emptyFile.findViewById(R.id.statusText).getVisibility());
        StartActivityTest.allowThenAnswer(emptyFile, PackageManager.PERMISSION_GRANTED);
        assertTrue(StartActivityTest.showsGame(emptyFile));

        StartActivity downloaded = StartActivityTest.startWithDownloader(app);
        // With one byte written, the completed state starts the game at once.
        FileOutputStream out = new FileOutputStream(new File(app.getObbDir(), "main.1.com.my.ifly.obb"));
        out.write(1);
        out.close();
        proxyOf(downloaded).onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
        assertTrue(StartActivityTest.showsGame(downloaded));
    }
}
