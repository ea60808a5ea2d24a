/*
 * Stand-in for the APK expansion downloader library's service interface, which no registry
 * serves: the requests a client sends to the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
    /** Lets the download run over a mobile network as well as Wi-Fi. */
    int FLAGS_DOWNLOAD_OVER_CELLULAR = 1;

    void requestPauseDownload();

    void requestContinueDownload();

    void setDownloadFlags(int flags);

    /** Registers the messenger that the service sends states to. */
    void onClientUpdated(Messenger clientMessenger);
}
