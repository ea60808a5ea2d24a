/*
 * Starts the app. onCreate records this activity in a static field and sets the Tools,
 * FBEventsProxy, MCSocialWrapper and MrgsWrapper fronts going. It then gathers the download
 * screen's views and hands them, with itself as callback, to the IObbDownloader that ServiceLoader
 * picks. When the downloader calls startMainActivity, the whole layout is swapped for a
 * UnityPlayer. Permission results go to the downloader and, for this class's own request code, to
 * the one pending static callback.
 */
package com.my.ifly;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.my.ifly.appservicesinterfaces.IObbDownloader;
import com.my.ifly.appservicesinterfaces.ObbDownloaderSettings;
import com.my.ifly.fbevents.FBEventsProxy;
import com.my.ifly.mcsocial.MCSocialWrapper;
import com.my.ifly.mrgs.MrgsWrapper;
import com.my.ifly.tools.Tools;
import com.unity3d.player.UnityPlayer;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * The launcher activity: shows the download screen, sets the static fronts going, runs the
 * expansion-file check and puts the engine's view in place once the file is ready. Its lifecycle
 * reaches the fronts and the downloader.
 */
public class StartActivity extends Activity implements IObbDownloader.Callbacks, ActivityCompat.OnRequestPermissionsResultCallback {
    private static final String TAG = "StartActivity";
    /**
     * Marks requests made through RequestPermission. The downloader sees every result too, so only
     * this code wakes the pending callback.
     */
    private static final int REQUEST_PERMISSION_CODE = 98454;

    /**
     * Gets true when the permission asked about is granted (RequestPermission), or still has to be
     * requested (Tools.NeedRequestPermission).
     */
    public interface RequestPermissionCallback {
        void OnPermissionsResult(boolean result);
    }

    /**
     * Set in onCreate to the most recently created activity, and RequestPermission asks through
     * it. Only one callback is pending at a time: a second request before the answer replaces the
     * first, which is then never called.
     */
    private static StartActivity mInstance = null;
    private static RequestPermissionCallback mRequestPermissionCallback = null;

    private IObbDownloader mObbDownloader;
    private UnityPlayer mUnityPlayer;

    public static void RequestPermission(String permission, RequestPermissionCallback callback) {
        mRequestPermissionCallback = callback;
        ActivityCompat.requestPermissions(mInstance, new String[]{permission}, REQUEST_PERMISSION_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        setContentView(R.layout.start_activity);

        Tools.OnCreate(this);
        FBEventsProxy.Init(this);
        MCSocialWrapper.OnCreate(this);
        MrgsWrapper.Init(this);

        // Must follow setContentView, since findViewById looks only in the current content. An id
        // absent from the layout leaves its field null.
        ObbDownloaderSettings settings = new ObbDownloaderSettings();
        settings.PauseButton = findViewById(R.id.pauseButton);
        settings.StatusText = findViewById(R.id.statusText);
        settings.ProgressBar = findViewById(R.id.progressBar);
        settings.CellMessage = findViewById(R.id.cellMessage);
        settings.WifiButton = findViewById(R.id.wifiButton);
        settings.CellButton = findViewById(R.id.cellButton);
        settings.MobileInfo = findViewById(R.id.mobileInfo);

        // The first preferred implementation wins, otherwise the last one iterated.
        Iterator<IObbDownloader> iterator = ServiceLoader.load(IObbDownloader.class).iterator();
        // Example: with A (not preferred), B (preferred) and C registered, the loop stops on B;
        // with none preferred it keeps C, the last. If none is registered, the field stays null
        // and Init throws NullPointerException.
        while (iterator.hasNext()) {
            mObbDownloader = iterator.next();
            if (mObbDownloader.IsPrefferedImplementation()) break;
        }
        mObbDownloader.Init(this, true, this, settings);
    }

    /**
     * Replaces the download screen with a new UnityPlayer as the only content, so the download
     * views are gone from then on. Focus goes to the player.
     */
    @Override
    public void startMainActivity() {
        Log.d(TAG, "expansion file ready, starting the game");
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        MrgsWrapper.OnStart();
        MCSocialWrapper.OnStart();
        mObbDownloader.OnStart();
    }

    @Override
    protected void onStop() {
        mObbDownloader.OnStop();
        MCSocialWrapper.OnStop();
        MrgsWrapper.OnStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Tools.OnResume();
        MrgsWrapper.OnResume();
        MCSocialWrapper.OnResume();
    }

    @Override
    protected void onPause() {
        MCSocialWrapper.OnPause();
        MrgsWrapper.OnPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        MCSocialWrapper.OnDestroy();
        MrgsWrapper.OnDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MrgsWrapper.OnActivityResult(requestCode, resultCode, data);
        MCSocialWrapper.OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mObbDownloader.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The field is cleared before the call, so a callback that asks again keeps its new
        // callback. An empty grantResults gives false.
        if (requestCode == REQUEST_PERMISSION_CODE && mRequestPermissionCallback != null) {
            RequestPermissionCallback callback = mRequestPermissionCallback;
            mRequestPermissionCallback = null;
            callback.OnPermissionsResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
