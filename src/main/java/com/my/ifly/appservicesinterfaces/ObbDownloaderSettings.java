/*
 * Seven view references with no logic. StartActivity fills each by findViewById on its layout, so
 * a missing id leaves null, then passes them to IObbDownloader.Init.
 */
package com.my.ifly.appservicesinterfaces;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The download screen's views that the expansion-file downloader drives.
 */
public class ObbDownloaderSettings {
    public Button PauseButton;
    public TextView StatusText;
    public ProgressBar ProgressBar;
    public View CellMessage;
    public Button WifiButton;
    public Button CellButton;
    public TextView MobileInfo;
}
