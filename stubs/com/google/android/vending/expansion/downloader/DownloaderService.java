/*
 * Stand-in for the APK expansion downloader library's download service, which no registry serves.
 * An app's download service extends it and gives the app's public key. Before any download it asks
 * the licence server for the file; the licence server's stand-in always refuses, so the state
 * becomes STATE_FAILED_UNLICENSED and nothing is downloaded. A client registered through
 * onClientUpdated gets the current state and every later one.
 */
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.licensing.LicenseChecker;

public abstract class DownloaderService extends Service {
    /** Preferences file and key that keep the download flags set by a client. */
    public static final String PREFERENCES = "downloader";
    public static final String KEY_FLAGS = "flags";

    private int mState = IDownloaderClient.STATE_IDLE;
    private Messenger mClientMessenger;

    private final Messenger mServiceMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
                    setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
                    requestFile();
                    break;
                case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                    // The flags are only stored here, and this stub never reads them back. The
                    // downloader library uses them to decide whether a download may run over a
                    // mobile network.
                    getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putInt(KEY_FLAGS, msg.arg1).apply();
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                    mClientMessenger = msg.replyTo;
                    setState(mState);
                    break;
            }
        }
    });

    /** The app's licence public key, which the licence check is made with. */
    public abstract String getPublicKey();

    @Override
    public IBinder onBind(Intent intent) {
        return mServiceMessenger.getBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        requestFile();
        return START_NOT_STICKY;
    }

    private void requestFile() {
        setState(IDownloaderClient.STATE_FETCHING_URL);
        if (!new LicenseChecker(this, getPublicKey()).checkAccess()) {
            setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
            stopSelf();
        }
    }

    private void setState(int state) {
        mState = state;
        if (mClientMessenger != null) {
            try {
                mClientMessenger.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
