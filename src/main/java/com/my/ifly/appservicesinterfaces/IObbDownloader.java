/*
 * Lifecycle of the expansion-file check: Init once with the host activity and the download views,
 * OnStart and OnStop with the activity, and every permission result forwarded.
 */
package com.my.ifly.appservicesinterfaces;

import android.app.Activity;

/**
 * Contract for the expansion-file check that runs before the game starts. StartActivity finds it
 * through ServiceLoader.
 */
public interface IObbDownloader {
    boolean IsPrefferedImplementation();
    void Init(Activity activity, boolean enable, Callbacks callbacks, ObbDownloaderSettings settings);
    void OnStart();
    void OnStop();
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    interface Callbacks {
        void startMainActivity();
    }
}
