/*
 * A static helper bound to one Activity, which every public method uses for system services,
 * UI-thread posting and package queries, so OnCreate must run before anything else. OnCreate
 * stores the Activity, samples whether other audio is playing and records the APK path, and
 * OnResume takes the audio sample again. Methods that open URLs, show toasts, dialogs or email
 * choosers post their work to the UI thread and return at once, reporting back through callbacks
 * where they take one. ReadAsset looks for an asset first in the main OBB expansion archive, which
 * it opens once and caches, and falls back to the APK's own assets.
 */
package com.my.ifly.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.my.ifly.StartActivity;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Tools {
    /**
     * Set only by OnCreate; every other method dereferences it, so each of them needs OnCreate to
     * have run first.
     */
    private static Activity mActivity = null;
    /**
     * A snapshot taken in OnCreate and OnResume, not a live reading, so IsExternalMusicPlaying
     * reports the state at the last of those calls.
     */
    private static boolean mIsExternalMusicPlaying = false;
    /**
     * Set on the first ReadAsset call so the OBB lookup is tried only once; if no archive is
     * found, mObbFile stays null and later calls go straight to the APK assets.
     */
    private static boolean mObbFileChecked = false;
    private static ZipFile mObbFile = null;
    /**
     * Stays null if the package info lookup in OnCreate throws, and GetApkPath then returns null.
     */
    private static String mApkFileName;

    public static void OnCreate(Activity activity) {
        Tools.mActivity = activity;

        AudioManager am = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        // isMusicActive is true when any audio stream is playing at this moment, including audio
        // from other apps.
        mIsExternalMusicPlaying = am.isMusicActive();
        logDebug("START: IsExternalMusicPlaying: " + mIsExternalMusicPlaying);

        try {
            PackageInfo ai = activity.getPackageManager().getPackageInfo(Tools.mActivity.getApplication().getPackageName(), 0);
            // sourceDir is the full path of the installed base APK of this app.
            mApkFileName = ai.applicationInfo.sourceDir;
        }
        catch (Exception e) {
            logDebug("Can't read APK path: " + e.getMessage());
        }

        logDebug("APK path: " + mApkFileName);
    }

    public static void OnResume() {
        AudioManager am = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        mIsExternalMusicPlaying = am.isMusicActive();
        logDebug("RESUME: IsExternalMusicPlaying: " + mIsExternalMusicPlaying);
    }

    /*
     * FACEBOOK
     */
    private static String splitFacebookUrl(String url)
    {
        String[] parts;

        try
        {
            parts = url.split("facebook.com/");
            if (parts.length == 2)
                return parts[1];
        }
        catch (Exception e)
        {
            return url;
        }

        return url;
    }

    private static String getFacebookUrl(Context context, String url)
    {
        PackageManager packageManager = context.getPackageManager();

        try
        {
            logDebug("try find fb app to open url \"" + url + "\"...");

            // Throws NameNotFoundException when the com.facebook.katana package is not installed,
            // so the plain web URL is returned. Versions at or above 3002850 get the whole url
            // wrapped in a facewebmodal link, and lower versions get only the path after
            // "facebook.com/" as a page id.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) //newer versions of fb app
            {
                logDebug("Has new FB app, final URL = fb://facewebmodal/f?href=" + url);
                return "fb://facewebmodal/f?href=" + url;
            }
            else //older versions of fb app
            {
                logDebug("Has old FB app, final URL = fb://page/" + splitFacebookUrl(url));
                return "fb://page/" + splitFacebookUrl(url);
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return url;
            //normal web url
        }
    }

    /*
     * REQUEST PERMISSION
     */
    public static void NeedRequestPermission(final String permission, final StartActivity.RequestPermissionCallback callback) {
        // The check runs on the UI thread, so the callback fires there, after this method has
        // already returned.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback gets true when the permission still has to be requested.
                int permissionCheck = ContextCompat.checkSelfPermission(mActivity,
                        permission);

                callback.OnPermissionsResult(permissionCheck != PackageManager.PERMISSION_GRANTED);
            }
        });
    }

    public static void RequestPermission(final String permission, StartActivity.RequestPermissionCallback callback) {
        StartActivity.RequestPermission(permission, callback);
    }

    public static boolean IsExternalMusicPlaying() {
        return mIsExternalMusicPlaying;
    }

    public static String GetApkPath()
    {
        return mApkFileName;
    }

    /**
     * getNoBackupFilesDir exists only from Lollipop (API 21), so older devices use getFilesDir
     * instead; null is returned only if both give null.
     */
    public static String GetNoBackupFilesDir() {
        File filesDir = null;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
        {
            filesDir = mActivity.getNoBackupFilesDir();
        }

        if (filesDir == null)
            filesDir = mActivity.getFilesDir();

        return filesDir != null ? filesDir.getPath() : null;
    }

    public static void OpenUrl(final String url) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(url));
                    mActivity.startActivity(browserIntent);
                } catch (Exception e) {
                    Log.e("iFly Tools", "Can't open url \"" + url + "\": " + e.getLocalizedMessage());
                }
            }

        });
    }

    /**
     * Returns the versionCode of the installed package, or -1 when it is not installed or is
     * installed but disabled. A negative version code is returned as it is, before the enabled
     * check.
     */
    public static int PackageVersion(String packageName) {
        final PackageManager pm = mActivity.getPackageManager();

        try {
            int packageCode = pm.getPackageInfo(packageName, 0).versionCode;
            if (packageCode < 0) {
                return packageCode;
            }

            ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
            return app.enabled ? packageCode : -1;
        }
        catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static void OpenFacebookUrl(final String url) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    browserIntent.setData(Uri.parse(getFacebookUrl(mActivity, url)));
                    mActivity.startActivity(browserIntent);
                } catch (Exception e) {
                    Log.e("iFly Tools", "Can't open facebook url \"" + url + "\": " + e.getLocalizedMessage());
                }
            }

        });
    }

    /**
     * Picks a source by API level: from 4.2 getRealSize gives the full physical size including
     * system bars, on 4.0 and 4.1 the getRawWidth method is called through reflection, and older
     * devices use the width from getMetrics. Any exception is logged and 0 is returned.
     */
    public static int GetDisplayWidth()
    {
        Point size = new Point();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { //android 4.2 and higher
                Display display = mActivity.getWindowManager().getDefaultDisplay();
                display.getRealSize(size);
                return size.x;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { //android 4.0 and higher
                Display display = mActivity.getWindowManager().getDefaultDisplay();
                // getRawWidth is not in the public SDK, so it is looked up by reflection; if it is
                // missing, NoSuchMethodException reaches the catch and the result is 0.
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Integer retVal = (Integer) mGetRawW.invoke(display);
                return retVal.intValue();
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            return displayMetrics.widthPixels;

        } catch (Exception e) {
            Log.e("iFly Tools", "Can't get display info: " + e.toString());
        }

        return 0;
    }

    /**
     * Mirrors GetDisplayWidth step for step, reading the height from each source instead of the
     * width.
     */
    public static int GetDisplayHeight()
    {
        Point size = new Point();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { //android 4.2 and higher
                Display display = mActivity.getWindowManager().getDefaultDisplay();
                display.getRealSize(size);
                return size.y;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) { //android 4.0 and higher
                Display display = mActivity.getWindowManager().getDefaultDisplay();
                // Looked up by reflection like getRawWidth; if it is missing, the catch logs the
                // error and 0 is returned.
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                Integer retVal = (Integer) mGetRawH.invoke(display);
                return retVal.intValue();
            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            return displayMetrics.heightPixels;

        } catch (Exception e) {
            Log.e("iFly Tools", "Can't get display info: " + e.toString());
        }

        return 0;
    }

    /**
     * Unlike the UI helpers, this runs on the caller's thread and is not posted to the UI thread;
     * the clip is plain text labelled "Text".
     */
    public static void CopyToClipboard(final String text) {
        ClipboardManager cm = (ClipboardManager)mActivity.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("Text", text);
        cm.setPrimaryClip(clip);
    }

    /**
     * Only the first clip item is read; null is returned when there is no clip, it has no items,
     * or the first item carries no text, such as a clip holding only a URI or an intent.
     */
    public static String GetClipboard() {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = clipboard.getPrimaryClip();

        if (clip != null && clip.getItemCount() > 0) {
            ClipData.Item item = clip.getItemAt(0);
            if (item.getText() != null)
                return item.getText().toString();
        }

        return null;
    }

    public static byte[] ReadAsset(String assetPath) {
        try {
            // Entries in the OBB archive are stored under an "assets/" prefix, so "ui/logo.png" is
            // looked up as "assets/ui/logo.png", while the APK fallback below uses assetPath
            // unprefixed.
            String fileName = "assets/" + assetPath;

            if (mObbFile == null && !mObbFileChecked) {
                mObbFileChecked = true;

                File obbDir = mActivity.getObbDir();
                if (obbDir.exists()) {
                    String packageName = mActivity.getPackageName();
                    int versionCode = mActivity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
                    // The name is built from this app's version code and package name: version 42
                    // of package a.b gives "main.42.a.b.obb".
                    File obbFile = new File(obbDir, "main." + versionCode + "." + packageName + ".obb");
                    logDebug("OBB fileName = " + obbFile.getPath());
                    if (obbFile.exists()) {
                        // The archive stays open for later calls and is reused by every later
                        // ReadAsset.
                        mObbFile = new ZipFile(obbFile);
                    }
                }
            }

            if (mObbFile != null) {
                ZipEntry ze = mObbFile.getEntry(fileName);
                // A missing entry is only logged, and the code falls through to the APK assets
                // below.
                if (ze == null) {
                    logDebug("File " + assetPath + " not found in OBB archive");
                } else {
                    try (InputStream iStream = mObbFile.getInputStream(ze)) {
                        // The buffer is sized from the entry's uncompressed size, and read is
                        // repeated because a single call may return fewer bytes than asked.
                        byte[] buffer = new byte[(int) ze.getSize()];
                        int length = buffer.length;
                        int offset = 0;
                        while (length > 0) {
                            int ret = iStream.read(buffer, offset, length);
                            length -= ret;
                            offset += ret;
                        }
                        return buffer;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            logDebug("Can't read asset file from OBB file");
        }

        AssetManager assets = mActivity.getAssets();

        // ACCESS_BUFFER opens the asset for reading it whole; the buffer is sized by available(),
        // and null is returned if the asset can't be opened or read.
        try (InputStream iStream = assets.open(assetPath, AssetManager.ACCESS_BUFFER)) {
            byte[] buffer = new byte[iStream.available()];
            int length = buffer.length;
            int offset = 0;
            while (length > 0) {
                int ret = iStream.read(buffer, offset, length);
                length -= ret;
                offset += ret;
            }
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean IsWifiConnection() {
        ConnectivityManager conManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conManager.getActiveNetworkInfo();

        // Only the active network is checked: false when there is none or when it is mobile,
        // ethernet or any type other than WiFi.
        return (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
    }

    public static void Toast(final String msg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The address goes both into the mailto data and into EXTRA_EMAIL as a one-element array; the
     * "message/rfc822" type narrows the chooser to apps that handle email.
     */
    public static void SendEmail(final String address, final String subject, final String text) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.fromParts("mailto", address, null));
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {address});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, text);
                mActivity.startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });
    }

    /**
     * type is the which-button value from DialogInterface: BUTTON_POSITIVE (-1) for the OK button
     * and BUTTON_NEGATIVE (-2) for the cancel button.
     */
    public interface DialogsCallback
    {
        public void OnComplete(int type);
    }

    public static void ShowAlertDialogOk(final String title, final String message, final String textOk, final DialogsCallback callback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setCancelable(false) keeps back and outside touches from closing the dialog, so
                // the callback runs only on a button press.
                new AlertDialog.Builder(mActivity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(textOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                callback.OnComplete(whichButton);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
    }

    public static void ShowAlertDialogOkCancel(final String title, final String message, final String textOk, final String textCancel, final DialogsCallback callback)
    {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both buttons share one callback, so the caller tells OK from cancel only by the
                // type value passed in.
                new AlertDialog.Builder(mActivity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(textOk, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                callback.OnComplete(whichButton);
                            }
                        })
                        .setNegativeButton(textCancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                callback.OnComplete(whichButton);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });
    }

    private static void logDebug(String logstring) {
        // Debug output uses the tag "Unity iFly Tools", while the error logs in this class use
        // "iFly Tools".
        Log.d("Unity iFly Tools", logstring);
    }

}
