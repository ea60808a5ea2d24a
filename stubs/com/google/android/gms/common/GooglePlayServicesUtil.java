/*
 * Stand-in for Google Play services' availability check, which is not rebuilt here. It looks
 * whether the Google Play services package is installed; a missing one can be installed from the
 * store, which the error dialog offers.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

public class GooglePlayServicesUtil {
    private static final String PACKAGE = "com.google.android.gms";

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            // Only checks that the package is installed, unlike the real call, which also reports
            // an outdated or disabled package.
            context.getPackageManager().getPackageInfo(PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public static boolean isUserRecoverableError(int errorCode) {
        // The real method also treats update-required and disabled as recoverable.
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    public static Dialog getErrorDialog(int errorCode, final Activity activity, final int requestCode) {
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle("Google Play services are missing (error " + errorCode + ")");
        Button install = new Button(activity);
        install.setText("Install");
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE)), requestCode);
            }
        });
        dialog.setContentView(install);
        return dialog;
    }
}
