/*
 * Robolectric tests of the static Tools helpers while a StartActivity runs: device queries, URL
 * and mail intents, the clipboard, asset reading, dialogs, toasts and permission requests. Before
 * each test, the helpers' static expansion-file fields are cleared, and a zip holding
 * assets/obb_only.txt is written to the expansion file path, so asset lookups find this file
 * first. Effects are read from the application and activity shadows, and callback results collect
 * in one list in the order they fire.
 */
package com.my.ifly.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.my.ifly.StartActivity;
import com.my.ifly.StartActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();
    private ActivityController<StartActivity> controller;
    private StartActivity activity;

    /** Starts the game with an expansion file holding assets/obb_only.txt. */
    @Before
    public void startGame() throws Exception {
        // Sets mObbFile to null and mObbFileChecked to FALSE by reflection, so nothing Tools
        // remembered about an earlier test's expansion file carries into this one.
        for (String name : new String[]{"mObbFile", "mObbFileChecked"}) {
            Field field = Tools.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("mObbFile") ? null : Boolean.FALSE);
        }
        // The entry sits under assets/, and ReadAsset finds it by its name without that prefix.
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(StartActivityTest.obbFile(app)));
        zip.putNextEntry(new ZipEntry("assets/obb_only.txt"));
        zip.write("obb asset".getBytes("UTF-8"));
        zip.close();
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Installs a package with the given version code; the enabled flag goes on its application
     * info, which PackageVersion takes into account.
     */
    private void install(String packageName, int versionCode, boolean enabled) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.enabled = enabled;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Pops the next activity the running activity started; each call uses up one entry.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deviceInfo() {
        assertFalse(Tools.IsExternalMusicPlaying());
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        // Music activity is checked after the activity pauses and resumes.
        controller.pause().resume();
        assertTrue(Tools.IsExternalMusicPlaying());

        assertEquals(app.getApplicationInfo().sourceDir, Tools.GetApkPath());
        assertEquals(activity.getNoBackupFilesDir().getPath(), Tools.GetNoBackupFilesDir());

        install("com.example.enabled", 7, true);
        install("com.example.disabled", 7, false);
        install("com.example.negative", -3, false);
        // Together these pin the rule for disabled packages: a code of 7 comes back as -1, while
        // -3 passes through unchanged; a package that isn't installed gives -1.
        assertEquals(7, Tools.PackageVersion("com.example.enabled"));
        assertEquals(-1, Tools.PackageVersion("com.example.disabled"));
        assertEquals(-3, Tools.PackageVersion("com.example.negative"));
        assertEquals(-1, Tools.PackageVersion("com.example.missing"));

        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRealWidth(1080);
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setRealHeight(1920);
        assertEquals(1080, Tools.GetDisplayWidth());
        assertEquals(1920, Tools.GetDisplayHeight());

        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // Only a connected wifi network counts; a mobile network and no active network both give
        // false.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true));
            assertEquals(type == ConnectivityManager.TYPE_WIFI, Tools.IsWifiConnection());
        }
        connectivity.setActiveNetworkInfo(null);
        assertFalse(Tools.IsWifiConnection());
    }

    @Test
    public void opensUrlsAndMail() {
        Tools.OpenUrl("https://example.com/page");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/page", view.getDataString());

        String page = "https://www.facebook.com/ifly";
        // Without the app, the page URL opens as is. Version code 3002849 gives a page URI naming
        // ifly; from 3002850 on, the facewebmodal form wraps the full URL.
        Tools.OpenFacebookUrl(page);
        assertEquals(page, nextStarted().getDataString());
        install("com.facebook.katana", 3002849, true);
        Tools.OpenFacebookUrl(page);
        assertEquals("fb://page/ifly", nextStarted().getDataString());
        install("com.facebook.katana", 3002850, true);
        Tools.OpenFacebookUrl(page);
        assertEquals("fb://facewebmodal/f?href=" + page, nextStarted().getDataString());

        // The mail intent arrives wrapped as EXTRA_INTENT of the started intent, with the
        // recipients as a string array.
        Tools.SendEmail("player@example.com", "Subject", "Body");
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " message/rfc822 Subject Body", mail.getAction() + " " + mail.getType() + " "
                + mail.getStringExtra(Intent.EXTRA_SUBJECT) + " " + mail.getStringExtra(Intent.EXTRA_TEXT));
        assertArrayEquals(new String[]{"player@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void clipboard() {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        // A cleared clipboard reads as null, not as an empty string.
        assertNull(Tools.GetClipboard());
        Tools.CopyToClipboard("invite code");
        assertEquals("invite code", Tools.GetClipboard());
    }

    @Test
    public void readsAssetsFromTheExpansionFileElseFromTheApk() throws Exception {
        // Lookup tries the expansion file first and then the apk's assets; the apk copy is trimmed
        // before comparing, and a name found in neither gives null.
        assertEquals("obb asset", new String(Tools.ReadAsset("obb_only.txt"), "UTF-8"));
        assertEquals("apk asset", new String(Tools.ReadAsset("apk_only.txt"), "UTF-8").trim());
        assertNull(Tools.ReadAsset("missing.txt"));
    }

    @Test
    public void dialogsAndToast() {
        Tools.DialogsCallback callback = new Tools.DialogsCallback() {
            @Override
            public void OnComplete(int type) {
                results.add(type);
            }
        };
        // Each callback receives the DialogInterface constant of the clicked button.
        Tools.ShowAlertDialogOk("Title", "Message", "OK", callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Tools.ShowAlertDialogOkCancel("Title", "Message", "OK", "Cancel", callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Callback delivery is checked only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, results.get(0));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, results.get(1));

        Tools.Toast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permissions() {
        StartActivity.RequestPermissionCallback callback = new StartActivity.RequestPermissionCallback() {
            @Override
            public void OnPermissionsResult(boolean result) {
                results.add(result);
            }
        };
        // Trace: before the grant, NeedRequestPermission reports true; the request answered as
        // granted reports true; after grantPermissions, the need check reports false; INTERNET
        // answered as denied reports false, giving true, true, false, false.
        Tools.NeedRequestPermission(Manifest.permission.GET_ACCOUNTS, callback);
        Tools.RequestPermission(Manifest.permission.GET_ACCOUNTS, callback);
        StartActivityTest.answerPermissionRequest(activity, PackageManager.PERMISSION_GRANTED);
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        Tools.NeedRequestPermission(Manifest.permission.GET_ACCOUNTS, callback);
        Tools.RequestPermission(Manifest.permission.INTERNET, callback);
        StartActivityTest.answerPermissionRequest(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(4, results.size());
        assertEquals(true, results.get(0));
        assertEquals(true, results.get(1));
        assertEquals(false, results.get(2));
        assertEquals(false, results.get(3));
    }
}
