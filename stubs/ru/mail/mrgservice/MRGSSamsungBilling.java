/*
 * Stand-in for the game-services SDK's client of Samsung's in-app purchase service, which can't be
 * reached here. It checks whether the purchase package is installed and opens the store page to
 * install or update it. Before a purchase it tells the listener when the package is missing or
 * older than the lowest version it takes.
 */
package ru.mail.mrgservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class MRGSSamsungBilling {
    private static final String IAP_PACKAGE = "com.sec.android.iap";
    private static final String IAP_STORE_URL = "market://details?id=" + IAP_PACKAGE;
    /** The lowest versionCode of the purchase package that purchases are made with. */
    private static final int MIN_IAP_VERSION_CODE = 400000000;
    private static final MRGSSamsungBilling sInstance = new MRGSSamsungBilling();

    private IapListener mListener;

    public interface IapListener {
        void onError(boolean isInstallIapPackage, boolean isInstallIapBinary);
        void needUpgrade(String url);
    }

    public static MRGSSamsungBilling instance() {
        return sInstance;
    }

    public static boolean isInstalledIapPackage(Context context) {
        return iapPackage(context) != null;
    }

    private static PackageInfo iapPackage(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(IAP_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reports to the listener what keeps a purchase from being made on this device: the purchase
     * package missing, or older than MIN_IAP_VERSION_CODE. True when the purchase can go on.
     */
    boolean checkIapPackage(Context context) {
        PackageInfo iap = iapPackage(context);
        if (iap != null && iap.versionCode >= MIN_IAP_VERSION_CODE) {
            return true;
        }
        if (mListener != null) {
            if (iap == null) {
                mListener.onError(true, false);
            } else {
                mListener.needUpgrade(IAP_STORE_URL);
            }
        }
        return false;
    }

    public static void installIAP() {
        installOrUpdateIAP(IAP_STORE_URL);
    }

    public static void installOrUpdateIAP(String url) {
        Context context = MRGService.getAppContext();
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void setIapListener(IapListener listener) {
        mListener = listener;
    }

    public void stop() {
        mListener = null;
    }
}
