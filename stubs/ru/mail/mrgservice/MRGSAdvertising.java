/*
 * Stand-in for the game-services SDK's showcase, interstitial and fullscreen advertising, which
 * can't be reached here. A load answers on the main thread: complete when the device has a
 * connected network, else no ad. Opening shows a dialog (the showcase one under its title);
 * closing it tells that load's delegate the view is complete.
 */
package ru.mail.mrgservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class MRGSAdvertising {
    public enum AdvertisingType {
        SHOWCASE,
        INTERSTITIAL,
        FULLSCREEN
    }

    public interface LoadDelegate {
        void onLoadComplete(AdvertisingType type, boolean hasContent, List<NativeAppwallBanner> banners);
        void onNoAd(AdvertisingType type);
        void onViewComplete(AdvertisingType type);
        void onVideoComplete(AdvertisingType type);
    }

    private static MRGSAdvertising sLastInstance;

    private final Activity mActivity;
    private final Map<AdvertisingType, LoadDelegate> mDelegates = new EnumMap<AdvertisingType, LoadDelegate>(AdvertisingType.class);
    private final Map<AdvertisingType, Dialog> mOpen = new EnumMap<AdvertisingType, Dialog>(AdvertisingType.class);
    private String mShowcaseTitle;
    private boolean mShowcaseHideStatusBar;
    private boolean mFullscreenHideStatusBar;

    private MRGSAdvertising(Activity activity) {
        mActivity = activity;
    }

    public static MRGSAdvertising createInstance(Activity activity) {
        sLastInstance = new MRGSAdvertising(activity);
        return sLastInstance;
    }

    public static MRGSAdvertising getLastInstance() {
        return sLastInstance;
    }

    public void setShowcaseTitle(String title) {
        mShowcaseTitle = title;
    }

    public void setShowcaseHideStatusBar(boolean hide) {
        mShowcaseHideStatusBar = hide;
    }

    public void setFullscreenHideStatusBar(boolean hide) {
        mFullscreenHideStatusBar = hide;
    }

    public void loadShowcase(LoadDelegate delegate) {
        load(AdvertisingType.SHOWCASE, delegate);
    }

    public void loadInterstitial(LoadDelegate delegate) {
        load(AdvertisingType.INTERSTITIAL, delegate);
    }

    public void loadFullscreen(LoadDelegate delegate) {
        load(AdvertisingType.FULLSCREEN, delegate);
    }

    public void openShowcase() {
        open(AdvertisingType.SHOWCASE, mShowcaseTitle, mShowcaseHideStatusBar);
    }

    public void openInterstitial() {
        open(AdvertisingType.INTERSTITIAL, null, false);
    }

    public void openFullscreen() {
        open(AdvertisingType.FULLSCREEN, null, mFullscreenHideStatusBar);
    }

    public void closeShowcase() {
        close(AdvertisingType.SHOWCASE);
    }

    public void closeFullscreen() {
        close(AdvertisingType.FULLSCREEN);
    }

    public void releaseFullscreen() {
        mDelegates.remove(AdvertisingType.FULLSCREEN);
    }

    private void load(final AdvertisingType type, final LoadDelegate delegate) {
        mDelegates.put(type, delegate);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network != null && network.isConnected()) delegate.onLoadComplete(type, true, new ArrayList<NativeAppwallBanner>());
                else delegate.onNoAd(type);
            }
        });
    }

    private void open(final AdvertisingType type, String title, boolean hideStatusBar) {
        Dialog dialog = new Dialog(mActivity);
        dialog.setTitle(title);
        if (hideStatusBar) dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                mOpen.remove(type);
                LoadDelegate delegate = mDelegates.get(type);
                if (delegate != null) delegate.onViewComplete(type);
            }
        });
        mOpen.put(type, dialog);
        dialog.show();
    }

    private void close(AdvertisingType type) {
        Dialog dialog = mOpen.get(type);
        if (dialog != null) dialog.dismiss();
    }
}
