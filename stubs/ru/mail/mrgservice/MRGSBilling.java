/*
 * Stand-in for the game-services SDK's billing client, whose app stores can't be reached here.
 * The store answers unpaid: a purchase fails unless a test has marked its sku paid. Product info
 * is answered for the skus asked for. Billing is available when the backend's store app is
 * installed on the device.
 */
package ru.mail.mrgservice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MRGSBilling {
    private static final String TAG = "MRGSBilling";
    private static final MRGSBilling sInstance = new MRGSBilling();
    private static String sBillingName = "google";

    private MRGSBillingDelegate mDelegate;
    private final Set<String> mPaidSkus = new HashSet<String>();
    private final List<MRGSPurchaseItem> mPurchases = new ArrayList<MRGSPurchaseItem>();

    public static MRGSBilling instance() {
        return sInstance;
    }

    public static String getBillingName() {
        return sBillingName;
    }

    /** A test's own call: the store backend in use ("google" until set). */
    public static void setBillingName(String name) {
        sBillingName = name;
    }

    /** The Google backend needs the Play Store app, the Samsung one its purchase package; others are not known here. */
    public static boolean isBillingAvailable(Context context) {
        if (sBillingName.equals("samsung")) return MRGSSamsungBilling.isInstalledIapPackage(context);
        if (!sBillingName.equals("google")) return false;
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A test's own call: the store answers purchases of this sku as paid. */
    public void markPaid(String sku) {
        mPaidSkus.add(sku);
    }

    public void setDelegate(MRGSBillingDelegate delegate) {
        mDelegate = delegate;
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void getProductsInfoWithTypes(ArrayList<Pair<String, String>> products) {
        ArrayList<MRGSPurchaseItem> items = new ArrayList<MRGSPurchaseItem>();
        for (Pair<String, String> product : products) {
            items.add(new MRGSPurchaseItem(product.first, product.second));
        }
        mDelegate.loadProductsDidFinished(this, items);
    }

    /**
     * The "samsung" backend first checks the device's purchase package; a problem goes to its
     * listener, and the purchase is then answered as an unpaid one.
     */
    public void buyItem(MRGSPurchaseItem item) {
        boolean canBuy = !sBillingName.equals("samsung") || MRGSSamsungBilling.instance().checkIapPackage(MRGService.getAppContext());
        if (canBuy && mPaidSkus.contains(item.sku)) {
            mPurchases.add(item);
            mDelegate.purchaseComplete(this, item, "paid");
        } else {
            mDelegate.purchaseFail(this, item, "not paid");
        }
    }

    /** Reports again every purchase that was paid. */
    public void restoreTransaction() {
        for (MRGSPurchaseItem item : new ArrayList<MRGSPurchaseItem>(mPurchases)) {
            mDelegate.purchaseComplete(this, item, "restored");
        }
    }
}
