/*
 * Robolectric tests that drive StartActivity through its start paths. A one-byte expansion file
 * shows the game at once, and a missing file sends the downloader to its licence failure screen.
 * No mounted storage, or an empty file, brings up the storage permission dialog. The static
 * helpers are shared with the other test classes: they prepare the OBB folder, play Android's part
 * by binding the download service and answering permission requests, and check which screen is
 * showing.
 */
package com.my.ifly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.my.ifly.mrgs.MrgsWrapper;
import com.my.ifly.obbdownloaderimpl.ObbDownloaderService;
import com.my.ifly.tools.Tools;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void printLog() {
        // Sends Robolectric's log output to the console as well.
        ShadowLog.stream = System.out;
    }

    /**
     * Mounts the shared storage (Robolectric has none) and gives the main expansion file's path
     * there, with no file left by an earlier test (the storage outlives a test).
     */
    public static File obbFile(Application app) {
        ShadowEnvironment.addExternalDir("storage");
        File dir = app.getObbDir();
        File file = new File(dir, "main.1.com.my.ifly.obb");
        // The file goes before the folder: File.delete removes only an empty directory, so this
        // order lets the folder go and come back empty.
        file.delete();
        dir.delete();
        dir.mkdirs();
        return file;
    }

    public static boolean showsGame(StartActivity activity) {
        // android.R.id.content is the frame holding setContentView's view; after startMainActivity
        // its first child is the UnityPlayer.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer;
    }

    /** Plays Android's part for the download service: a bind reaches the service that this gives. */
    public static ServiceController<ObbDownloaderService> bindDownloadService(Application app) {
        ServiceController<ObbDownloaderService> service = Robolectric.buildService(ObbDownloaderService.class).create();
        // Any bindService for that component then gets this binder, so the activity and the test
        // share one service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ObbDownloaderService.class), service.get().onBind(null));
        return service;
    }

    public static StartActivity startWithDownloader(Application app) {
        // Leaves the folder empty, with no expansion file.
        obbFile(app);
        return launchWithDownloader(app);
    }

    /** Launches with the OBB folder as it is; binds the download service, then delivers the start request. */
    public static StartActivity launchWithDownloader(Application app) {
        ServiceController<ObbDownloaderService> service = bindDownloadService(app);
        // setup runs create, start and resume. The startService intent the activity sent is then
        // delivered by hand, and idling the main looper runs what the service posted.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Answers the permission dialog with Allow, then the system's request with the result given. */
    public static void allowThenAnswer(StartActivity activity, int result) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the click's work run before the system request is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissionRequest(activity, result);
    }

    /** Plays the system's permission screen: returns the result given to the last request. */
    public static void answerPermissionRequest(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Robolectric sends requestPermissions as an activity-for-result intent. Replying with the
        // names and one result per name makes it call onRequestPermissionsResult.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void startsTheGameWhenTheExpansionFileIsPresent() throws Exception {
        // One byte is enough for the file to count as present; the empty file in the last test is
        // not.
        FileOutputStream out = new FileOutputStream(obbFile(app));
        out.write(1);
        out.close();
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();

        assertTrue(showsGame(controller.get()));
        assertEquals(app.getApplicationInfo().sourceDir, Tools.GetApkPath());
        // MRGS is initialised here so that stopping logs under MRGService, and the last line names
        // the activity.
        MrgsWrapper.InitMrgs("app", "secret", null);
        controller.pause().stop();
        List<ShadowLog.LogItem> serviceLog = ShadowLog.getLogsForTag("MRGService");
        assertEquals("onStop StartActivity", serviceLog.get(serviceLog.size() - 1).msg);
        controller.destroy();
        // After destroy the wrapper gives no billing object.
        assertNull(MrgsWrapper.GetBilling());
    }

    @Test
    public void showsTheLicenceFailureWhenTheExpansionFileIsMissing() {
        StartActivity activity = startWithDownloader(app);

        // With no file, the downloader ends in the unlicensed state and the pause button offers
        // resume.
        assertEquals(activity.getString(R.string.state_failed_unlicensed), ((TextView) activity.findViewById(R.id.statusText)).getText().toString());
        assertEquals(activity.getString(R.string.btn_resume), ((Button) activity.findViewById(R.id.pauseButton)).getText().toString());
    }

    @Test
    public void downloadsAgainOnTheNextLaunchAfterARefusedDownload() {
        startWithDownloader(app);
        // A second launch on the same empty folder fails the same way: no game, and no file
        // written.
        StartActivity again = launchWithDownloader(app);

        assertEquals(again.getString(R.string.state_failed_unlicensed), ((TextView) again.findViewById(R.id.statusText)).getText().toString());
        assertFalse(showsGame(again) || new File(app.getObbDir(), "main.1.com.my.ifly.obb").exists());
    }

    @Test
    public void asksForStorageWhenNoneIsMounted() {
        // Without obbFile no external storage is mounted, so the activity opens the
        // write-permission explanation dialog.
        Robolectric.buildActivity(StartActivity.class).setup();
        assertEquals(app.getString(R.string.write_permission_explain_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void asksForStorageWhenTheExpansionFileIsEmpty() throws Exception {
        assertTrue(obbFile(app).createNewFile());
        StartActivity granted = Robolectric.buildActivity(StartActivity.class).setup().get();
        allowThenAnswer(granted, PackageManager.PERMISSION_GRANTED);
        assertTrue(showsGame(granted));

        StartActivity refused = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The first refusal leaves the activity running to ask again; the second makes it finish
        // without the game.
        allowThenAnswer(refused, PackageManager.PERMISSION_DENIED);
        assertTrue(!refused.isFinishing());
        allowThenAnswer(refused, PackageManager.PERMISSION_DENIED);
        assertTrue(refused.isFinishing() && !showsGame(refused));
    }
}
