/*
 * Stand-in for the game-services SDK's advert, an advertising service that can't be reached here.
 * A load answers on the main thread: loaded when the device has a connected network, else a
 * loading error. Showing uses the loaded content up and tells the show delegate it finished.
 */
package ru.mail.mrgservice.advertising;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class MRGSAdvert {
    public interface LoadDelegate {
        void onAdvertisingLoaded();
        void onAdvertisingLoadingError();
    }

    public interface ShowDelegate {
        void onAdvertisingFinished(boolean finished);
    }

    private final Context mContext;
    private LoadDelegate mLoadDelegate;
    private ShowDelegate mShowDelegate;
    private boolean mLoaded;

    public MRGSAdvert(Context context) {
        mContext = context;
    }

    public void setLoadDelegate(LoadDelegate delegate) {
        mLoadDelegate = delegate;
    }

    public void setShowDelegate(ShowDelegate delegate) {
        mShowDelegate = delegate;
    }

    public void loadContent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo network = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                mLoaded = network != null && network.isConnected();
                if (mLoaded) mLoadDelegate.onAdvertisingLoaded();
                else mLoadDelegate.onAdvertisingLoadingError();
            }
        });
    }

    public boolean canShowContent() {
        return mLoaded;
    }

    /** Nothing is played here, so the advert finishes at once and was not watched to the end. */
    public void showContent() {
        mLoaded = false;
        mShowDelegate.onAdvertisingFinished(false);
    }
}
