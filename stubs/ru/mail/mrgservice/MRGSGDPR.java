/*
 * Stand-in for the game-services SDK's privacy-agreement screen, which is not rebuilt here. It
 * may be called from any thread: it shows the agreement's address, on the activity's UI thread,
 * in a dialog whose accept button reports the acceptance; an activity that is gone or finishing
 * can't show it.
 */
package ru.mail.mrgservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MRGSGDPR {
    private static final MRGSGDPR sInstance = new MRGSGDPR();

    private MRGSGDPRDelegate mDelegate;
    private boolean mAccepted;

    public interface MRGSGDPRDelegate {
        void userHasAcceptedGDPR(boolean hasChanges);
        void errorShowingAgreement();
    }

    public static class MRGSGDPRFactory {
        public static MRGSGDPR getMRGSGDPR() {
            return sInstance;
        }
    }

    public void setDelegate(MRGSGDPRDelegate delegate) {
        mDelegate = delegate;
    }

    public void showDefaultAgreementAtActivity(Activity activity, String agreementUrl) {
        if (activity == null || activity.isFinishing()) {
            mDelegate.errorShowingAgreement();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage(agreementUrl)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                boolean hasChanges = !mAccepted;
                                mAccepted = true;
                                mDelegate.userHasAcceptedGDPR(hasChanges);
                            }
                        }).show();
            }
        });
    }
}
