/*
 * Stand-in for the game-services SDK's client of Samsung's in-app purchase service, which can't be
 * reached here. It checks whether the purchase package is installed and opens the store page to
 * install or update it. It never reports errors to the listener, since it makes no purchase calls.
 */
package ru.mail.mrgservice;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class MRGSSamsungBilling {
    private static final String IAP_PACKAGE = "com.sec.android.iap";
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
        try {
            context.getPackageManager().getPackageInfo(IAP_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void installIAP() {
        installOrUpdateIAP("market://details?id=" + IAP_PACKAGE);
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
