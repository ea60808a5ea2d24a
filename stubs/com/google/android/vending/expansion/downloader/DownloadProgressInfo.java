/*
 * Stand-in for the APK expansion downloader library's progress record, which no registry serves:
 * bytes downloaded so far out of the whole download.
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
    public long mOverallTotal;
    public long mOverallProgress;

    /**
     * The real constructor also takes the time remaining and the current speed.
     */
    public DownloadProgressInfo(long overallTotal, long overallProgress) {
        mOverallTotal = overallTotal;
        mOverallProgress = overallProgress;
    }
}
