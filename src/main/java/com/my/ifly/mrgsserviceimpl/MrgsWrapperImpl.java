/*
 * Connects the app's IMrgsProxy calls to the MRGS SDK, Firebase Analytics and Google Play services
 * on Android. Init stores the activity and settings and resets state; InitMrgs later initializes
 * the SDK once on the UI thread, creates billing, installs push handlers and starts preloading the
 * showcase, interstitial, MRGS advert and video advert. Lifecycle calls are forwarded to
 * MRGService and Billing, and an OnStart that arrives before InitMrgs is remembered and replayed
 * afterwards. Open requests either show loaded content at once or leave a flag or callback that
 * the matching load delegate consumes when loading finishes. Most methods post to the activity's
 * UI thread, so Init must come first because they dereference mActivity.
 */
package com.my.ifly.mrgsserviceimpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.my.ifly.appservicesinterfaces.IMrgsProxy;
import com.my.ifly.appservicesinterfaces.MrgsProxySettings;
import com.my.ifly.appservicesinterfaces.NotificationInfo;
import com.my.target.nativeads.banners.NativeAppwallBanner;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.mail.mrgservice.MRGS;
import ru.mail.mrgservice.MRGSAdvertising;
import ru.mail.mrgservice.MRGSDevice;
import ru.mail.mrgservice.MRGSGDPR;
import ru.mail.mrgservice.MRGSLocalPushService;
import ru.mail.mrgservice.MRGSMap;
import ru.mail.mrgservice.MRGSMetrics;
import ru.mail.mrgservice.MRGSMyComSupportDialog;
import ru.mail.mrgservice.MRGSPushNotification;
import ru.mail.mrgservice.MRGSPushNotificationHandler;
import ru.mail.mrgservice.MRGSSendFeedbackActivity;
import ru.mail.mrgservice.MRGSServerData;
import ru.mail.mrgservice.MRGSUsers;
import ru.mail.mrgservice.MRGService;
import ru.mail.mrgservice.advertising.MRGSAdvert;

public class MrgsWrapperImpl implements IMrgsProxy {
	/**
	 * Request code handed to the Play services error dialog in CheckPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9004;
    /**
     * Custom-data key whose value is used directly as the payload string; AddLocalPush stores
     * every local payload under this key.
     */
    private static final String PAYLOAD_INFO_TAG = "info";
    /**
     * Fallback key whose value is wrapped in a one-field JSON object, e.g. a value 42 becomes
     * {"MailId":42}.
     */
    private static final String PAYLOAD_MAILID_TAG = "MailId";

	private static final String TAG = MrgsWrapperImpl.class.getSimpleName();
	
	/**
	 * Set by Init; InitFirebaseInternal reads its Firebase fields, so Init must run before
	 * InitMrgs.
	 */
	private MrgsProxySettings mSettings;

	/**
	 * Null until Init; used for UI-thread posting, MRGS lifecycle calls and dialogs.
	 */
	private Activity mActivity = null;
    /**
     * Created in InitMrgsInternal and released and nulled in OnDestroy, so GetBilling returns null
     * before initialization and after destroy.
     */
    private Billing mBilling = null;
    /**
     * Set as soon as InitMrgs starts initializing, and stays true even if InitMrgsInternal throws;
     * it gates forwarding in OnStart and OnStop.
     */
    private boolean mInitialized = false;
	/**
	 * Remembers an OnStart seen before initialization so InitMrgs can replay it; OnStop and
	 * OnDestroy clear it.
	 */
	private boolean mStartCalled = false;
	
	/**
	 * Filled asynchronously by the callback registered in Init; GetOpenUDID returns null until
	 * that callback has run.
	 */
	private String mOpenUDID = null;
	
	/**
	 * Placeholder with id -1 that GetClickedNotification returns until a notification click
	 * replaces it; nothing resets it after a click.
	 */
	private NotificationInfo mClickedNotification = new NotificationInfo(-1, null, null, null, false, 0);

	@Override
	public boolean IsPrefferedImplementation() {
		return true;
	}

    /**
     * Stays null when GoogleApiKey is empty, which turns SendFirebaseStat into a logged no-op.
     */
    private FirebaseAnalytics mFirebaseAnalytics = null;

    /**
     * Load state of the two MRGS adverts: None until InitMrgsInternal starts loading, Loading
     * after loadContent, then Loaded or Error from the load delegate.
     */
    private enum MrgsAdvertisingState
    {
        None,
        Loading,
        Loaded,
        Error
    }

	/**
	 * Set by registerNewUser and cleared by Init.
	 */
	private String mMrgsUserId = null;
	
	/**
	 * Set true by the loadShowcase delegate; only Init sets it back to false.
	 */
	private boolean mShowcaseLoaded = false;
	/**
	 * Set true by the loadInterstitial delegate; only Init sets it back to false.
	 */
	private boolean mInterstitialLoaded = false;
	/**
	 * Static because the static showMrgsVideoAdvertising reads it; stays null if
	 * createMRGSAdvertising returns null, and then the video state remains None.
	 */
	private static MRGSAdvert mMrgsVideoAdvertising = null;
	private MrgsAdvertisingState mMrgsAdvertisingLoaded = MrgsAdvertisingState.None;
    private MrgsAdvertisingState mMrgsVideoAdvertisingLoaded = MrgsAdvertisingState.None;
	/**
	 * Open requests made before loading finished; the load delegates consume each flag once.
	 */
	private boolean mWantShowcaseAfterLoad = false;
	private boolean mWantInterstitialAfterLoad = false;
	/**
	 * At most one pending callback per advert: a second Open call while loading replaces the
	 * first, which is then never notified.
	 */
	private MrgsWrapperAdvertisingCallback mMrgsAdvertisingCallback = null;
    private MrgsWrapperAdvertisingCallback mMrgsVideoAdvertisingCallback = null;

	@Override
	public void ShowGdpr(Activity activity, String caption, GdprCallback callback) {
		
		logDebug("try to show GDPR...");
		
		// The delegate maps an accepted agreement to true, whatever hasChanges says, and a display
		// error to false; callback must be non-null.
		MRGSGDPR gd = MRGSGDPR.MRGSGDPRFactory.getMRGSGDPR();

		MRGSGDPR.MRGSGDPRDelegate mrgsGdprDelegate = new MRGSGDPR.MRGSGDPRDelegate()
		{
					
			@Override
			public void userHasAcceptedGDPR(boolean hasChanges)
			{
				callback.OnGdprResult(true);
			}
		
			@Override
			public void errorShowingAgreement()
			{
				callback.OnGdprResult(false);
			}
		};
		
		gd.setDelegate(mrgsGdprDelegate);
		gd.showDefaultAgreementAtActivity(activity, caption);
	}

	@Override
	public void Init(Activity activity, MrgsProxySettings settings) {
		mActivity = activity;
		mSettings = settings;

		// Resets all advertising and init state so a repeated Init starts over; mBilling,
		// mOpenUDID and mClickedNotification are left as they were.
		mMrgsUserId = null;

		mShowcaseLoaded = false;
		mInterstitialLoaded = false;
		mMrgsAdvertisingLoaded = MrgsAdvertisingState.None;
        mMrgsVideoAdvertisingLoaded = MrgsAdvertisingState.None;
		mWantShowcaseAfterLoad = false;
		mWantInterstitialAfterLoad = false;
		mMrgsAdvertisingCallback = null;
        mMrgsVideoAdvertisingCallback = null;
		mInitialized = false;
		mStartCalled = false;

		// The app context is handed to MRGService before any other MRGS call in this class.
		MRGService.setAppContext(mActivity.getApplicationContext());
		
		// The UDID arrives asynchronously, so mOpenUDID may still be null right after Init
		// returns.
		MRGSDevice.instance().getOpenUDID(new MRGSDevice.CallbackOpenUDID()
		{
			
			@Override
			public void result(String openUDID)
			{
				mOpenUDID = openUDID;
			}
		});
		
		logDebug("INIT");
	}

    @Override
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
	public void OnResume() {
		if(mBilling != null)
			mBilling.OnResume();
	}

	@Override
	public void OnPause() {
		if(mBilling != null)
			mBilling.OnPause();
	}

	@Override
	public void OnDestroy() {
		mStartCalled = false;
		
		if(mBilling != null) {
			mBilling.OnRelease();
			mBilling = null;
		}
	}

	@Override
	public void OnStart() {
        // Runs on every start; it may show an error dialog or finish the activity, its result is
        // ignored and the start is still recorded.
        CheckPlayServices();
		mStartCalled = true;
		
		// Before InitMrgs has run, the start is only remembered through mStartCalled.
		if(mInitialized)
			MRGService.instance().onStart(mActivity);
	}

	@Override
	public void OnStop() {
		// Cleared so a later InitMrgs does not replay a start that was already followed by a stop.
		mStartCalled = false;
		
		if(mInitialized) {
			MRGService.instance().onStop(mActivity);
            // Closes any open showcase or fullscreen view when the activity stops.
            MRGSAdvertising.getLastInstance().closeShowcase();
            MRGSAdvertising.getLastInstance().closeFullscreen();
		}
	}

	@Override
	public IBilling GetBilling() {
		return mBilling;
	}

	@Override
	public void InitMrgs(final String secretKey, final String privateKey, final BillingCallbacks billingCallbacks) {
		// Posted to the UI thread, where the other state-changing calls also run, so the flag
		// check and set do not interleave with them.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Only the first call initializes; later calls, even with other keys, are ignored.
				if(!mInitialized) {
					// Set before InitMrgsInternal, so a thrown exception still counts as
					// initialized and is not retried.
					mInitialized = true;

					try {
						InitMrgsInternal(secretKey, privateKey, billingCallbacks);
					} catch(MRGService.MRGServiceNotInitializedException e) {
						logError(e.toString());
					}

					// Replays an OnStart that arrived while uninitialized, then clears the flag.
					if(mStartCalled) {
						mStartCalled = false;
						MRGService.instance().onStart(mActivity);
					}
				}
			}
		});

	}
	
	/**
	 * Group clicks are only logged and leave mClickedNotification untouched.
	 */
	private MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate mMrgsNotifyGroupHandler =
		new MRGSPushNotificationHandler.MRGSPushNotificationGroupDelegate()
		{
            
			@Override
			public void clickOnNotificationGroup(int groupID, List<Integer> notifications,
					boolean isInForeground)
			{
				logDebug("Notify.clickOnNotificationGroup(): groupId=" +groupID+ ", isLocal=" +isInForeground);
			}
        };

	/**
	 * One handler serves both remote pushes (initPushEx) and local pushes (setDelegateEx).
	 */
	private MRGSPushNotificationHandler.MRGSPushNotificationExDelegate mMrgsNotifyHandler = new MRGSPushNotificationHandler.MRGSPushNotificationExDelegate()
	{
		@Override
		public void clickOnNotification(
				int notificationId,
				String caption,
				String msg,
				MRGSMap customData,
				boolean onForegroundMode)
		{
			logDebug("Notify.clickOnNotification(): id=" + notificationId + ", title=" + caption + ", msg=" + msg + ", isLocal=" + onForegroundMode + ", payload=" + customData);

			// Stays empty when neither key is present in the custom data.
			String payload = "";
			// The info key wins when both keys are present; its value is cast to String.
			if (customData.containsKey(PAYLOAD_INFO_TAG)) {
                payload = (String)customData.objectForKey(PAYLOAD_INFO_TAG);
            }
            else if (customData.containsKey(PAYLOAD_MAILID_TAG)) {
                // Concatenates the raw value without quotes, e.g. MailId 7 gives {"MailId":7}.
                payload = "{\""+PAYLOAD_MAILID_TAG+"\":"+customData.objectForKey(PAYLOAD_MAILID_TAG)+"}";
            }

            // Records the click time from MRGS.timeUnix and overwrites any earlier click.
            mClickedNotification = new NotificationInfo(notificationId, caption, msg, payload, onForegroundMode, MRGS.timeUnix());
		}
		
        @Override
        public void receivedNotification(
                int notificationId,
                String caption,
                String msg,
                MRGSMap customData,
                boolean onForegroundMode)
        {
        	// Received notifications are only logged; only a click updates mClickedNotification.
        	logDebug("Notify.receivedNotification(): id=" + notificationId + ", title=" + caption + ", msg=" + msg + ", isLocal=" + onForegroundMode + ", payload=" + customData);
        }
	};
	
	/**
	 * Firebase comes first, then MRGService.service, which the instance() and getLastInstance()
	 * calls below rely on.
	 */
	private void InitMrgsInternal(String secretKey, String pubKey, BillingCallbacks callbacks) throws MRGService.MRGServiceNotInitializedException {
        InitFirebaseInternal();

        MRGService.service(mActivity, mMrgsServerDataHandler, secretKey, pubKey);
        
		// Billing is created only after the service is set up with the keys.
		mBilling = new Billing(mActivity, callbacks);

		// This instance is the one later reached through getLastInstance() for showcase,
		// interstitial and fullscreen calls.
		MRGSAdvertising advertising = MRGSAdvertising.createInstance(mActivity);
		
		advertising.setShowcaseTitle(mActivity.getString(R.string.more_games));
		advertising.setShowcaseHideStatusBar(true);
		advertising.setFullscreenHideStatusBar(true);
		
        // The same handler is registered for remote and local pushes, so both update
        // mClickedNotification the same way.
        MRGService.instance().initPushEx(mMrgsNotifyHandler);
        MRGSLocalPushService.setDelegateEx(mMrgsNotifyHandler);
        MRGSLocalPushService.setGroupDelegate(mMrgsNotifyGroupHandler);

        MRGService.instance().getMRGSAdvertising().setLoadDelegate(new MRGSAdvert.LoadDelegate() {
			@Override
			public void onAdvertisingLoaded() {
				logDebug("MRGS advertising loaded");
				mMrgsAdvertisingLoaded = MrgsAdvertisingState.Loaded;

				if(mMrgsAdvertisingCallback != null)
				{
					// Taken into a local and cleared before showing, so a pending callback is used
					// at most once.
					MrgsWrapperAdvertisingCallback callback = mMrgsAdvertisingCallback;
					mMrgsAdvertisingCallback = null;
					showMrgsAdvertising(callback);
				}
			}
			
			@Override
			public void onAdvertisingLoadingError() {
				logDebug("Can't load MRGS advertising: Error");
				// No retry happens here; later OpenMrgsAdvertising calls log and drop their
				// callback.
				mMrgsAdvertisingLoaded = MrgsAdvertisingState.Error;
			}
		});
		
		logDebug("Loading MRGS advertising...");
		// Set to Loading before loadContent so an OpenMrgsAdvertising arriving meanwhile queues
		// its callback instead of dropping it.
		mMrgsAdvertisingLoaded = MrgsAdvertisingState.Loading;
		MRGService.instance().getMRGSAdvertising().loadContent();
		
        MRGSAdvertising.getLastInstance().loadInterstitial(new MRGSAdvertising.LoadDelegate() {
			
			@Override
			public void onViewComplete(MRGSAdvertising.AdvertisingType type) {}
			
			@Override
			public void onVideoComplete(MRGSAdvertising.AdvertisingType type) {}
			
			// On no ad, mInterstitialLoaded stays false, so OpenNewShowcase keeps scheduling and a
			// pending flag stays set.
			@Override
			public void onNoAd(MRGSAdvertising.AdvertisingType type) {
				logDebug("loadInterstitial(): loaded, NOADS");
			}
			
			@Override
			public void onLoadComplete(MRGSAdvertising.AdvertisingType at, boolean hasContent,
					List<NativeAppwallBanner> banners) {
				logDebug("loadInterstitial(): loaded");
				mInterstitialLoaded = true;
				
				// Opens the interstitial that OpenNewShowcase asked for while it was still
				// loading.
				if(mWantInterstitialAfterLoad)
				{
					logDebug("loadInterstitial(): want open interstitial flag, open");
					mWantInterstitialAfterLoad = false;
					MRGSAdvertising.getLastInstance().openInterstitial();
				}
			}
		});
		
		MRGSAdvertising.getLastInstance().loadShowcase(new MRGSAdvertising.LoadDelegate() {
			
			@Override
			public void onViewComplete(MRGSAdvertising.AdvertisingType type) {}
			
			@Override
			public void onVideoComplete(MRGSAdvertising.AdvertisingType type) {}
			
			@Override
			public void onNoAd(MRGSAdvertising.AdvertisingType type) {
				// On no ad, mShowcaseLoaded stays false and any pending showcase request stays
				// pending.
				logDebug("loadShowcase(): loaded, NOADS");
			}
			
			@Override
			public void onLoadComplete(MRGSAdvertising.AdvertisingType at, boolean hasContent,
					List<NativeAppwallBanner> banners) {
				logDebug("loadShowcase(): loaded");
				mShowcaseLoaded = true;
				
				// Opens the showcase that OpenShowcase asked for while it was still loading.
				if(mWantShowcaseAfterLoad)
				{
					logDebug("loadShowcase(): want open showcase flag, open");
					mWantShowcaseAfterLoad = false;
					MRGSAdvertising.getLastInstance().openShowcase();
				}
			}
		});

        // The video advert is set up only when the SDK returns an instance.
        mMrgsVideoAdvertising = MRGService.instance().createMRGSAdvertising(true);
        if(mMrgsVideoAdvertising != null)
        {
            mMrgsVideoAdvertising.setLoadDelegate(new MRGSAdvert.LoadDelegate()
            {
                @Override
                public void onAdvertisingLoaded() {
                    logDebug("MRGS video advertising loaded");
                    mMrgsVideoAdvertisingLoaded = MrgsAdvertisingState.Loaded;

                    if(mMrgsVideoAdvertisingCallback != null)
                    {
                        // Same take-and-clear step as the main advert, so the queued callback
                        // fires once.
                        MrgsWrapperAdvertisingCallback callback = mMrgsVideoAdvertisingCallback;
                        mMrgsVideoAdvertisingCallback = null;
                        showMrgsVideoAdvertising(callback);
                    }
                }

                @Override
                public void onAdvertisingLoadingError() {
                    logDebug("Can't load MRGS video advertising: Error");
                    mMrgsVideoAdvertisingLoaded = MrgsAdvertisingState.Error;
                }
            });

            logDebug("Loading MRGS video advertising...");
            mMrgsVideoAdvertisingLoaded = MrgsAdvertisingState.Loading;
            mMrgsVideoAdvertising.loadContent();
        }
	}
	
	/**
	 * Static and log-only; passed to MRGService.service during initialization.
	 */
	private static MRGSServerData.MRGSServerDataDelegate mMrgsServerDataHandler = new MRGSServerData.MRGSServerDataDelegate()
	{
		@Override
		public void loadPromoBannersDidFinished(MRGSMap data)
		{		
			logDebug("loadPromoBannersDidFinished: " + data);
		}
		
		@Override
		public void loadServerDataDidFinished(MRGSMap data)
		{			
			logDebug("loadServerDataDidFinished: " + data);
		}
	};

    private void InitFirebaseInternal()
    {

		// An empty key skips Firebase entirely; GoogleApiKey must be non-null because isEmpty is
		// called on it.
		if (mSettings.GoogleApiKey.isEmpty())
		{
			logDebug("Firebase not initialised: google_api_key is Empty");
		}
		else {
			FirebaseOptions options = new FirebaseOptions.Builder()
					.setApiKey(mSettings.GoogleApiKey)
					.setApplicationId(mSettings.GoogleAppId)
					.setDatabaseUrl(mSettings.FireBaseDatabaseUrl)
					.setGcmSenderId(mSettings.GcmDefaultSenderId)
					.setStorageBucket(mSettings.GoogleStorageBucket)
					.build();
			// Registers a named FirebaseApp instance, not the default one, built from the
			// settings.
			FirebaseApp.initializeApp(mActivity.getApplicationContext(), options, "FirebaseSkystrike");

			mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);		}
    }

    @Override
	public void MarkAsCheater(final int want, final int have, final String comment) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Posted to the UI thread like the other SDK calls here.
				MRGService.markUserAsCheater(want, have, comment);
				
			}
		});
	}

	@Override
	public void OpenFeedback() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A new feedback activity object is created and opened on each call.
				MRGSSendFeedbackActivity sfa = new MRGSSendFeedbackActivity();
				sfa.open();
				
			}
		});
	}

	@Override
	public void OpenShowcase() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// If not yet loaded, only a flag is set, so several calls during loading lead to a
				// single open.
				if(mShowcaseLoaded) {
					logDebug("OpenShowcase(): loaded, open");
					MRGSAdvertising.getLastInstance().openShowcase();
				} else {
					logDebug("OpenShowcase(): stil loading, shedule open");
					mWantShowcaseAfterLoad = true;
				}
			}
		});

	}

	@Override
	public void OpenNewShowcase() {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Same pattern as OpenShowcase, using the interstitial flag and state.
				if(mInterstitialLoaded) {
					logDebug("OpenNewShowcase(): loaded, open");
					MRGSAdvertising.getLastInstance().openInterstitial();
				} else {
					logDebug("OpenNewShowcase(): stil loading, shedule open");
					mWantInterstitialAfterLoad = true;
				}
			}
		});

	}

	@Override
	public boolean IsShowcaseLoaded() {
		return mShowcaseLoaded;
	}

	@Override
	public boolean IsNewShowcaseLoaded() {
		return mInterstitialLoaded;
	}
	
	@Override
	public boolean isMrgsAdvertisingLoaded() {
		// Reflects only the tracked load state; CanShowMrgsAdvertising asks the SDK directly.
		return mMrgsAdvertisingLoaded == MrgsAdvertisingState.Loaded;
	}

	@Override
	public boolean CanShowMrgsAdvertising() {
		// Returns false when MRGService has not been initialized.
		try {
			return MRGService.instance().getMRGSAdvertising().canShowContent();
		} catch (MRGService.MRGServiceNotInitializedException e) {
			logError(e.toString());
		}
		
		return false;
	}

    @Override
    public boolean isMrgsVideoAdvertisingLoaded() {
        return mMrgsVideoAdvertisingLoaded == MrgsAdvertisingState.Loaded;
    }

    @Override
    public boolean CanShowMrgsVideoAdvertising() {
        // The null check covers a video advert that was never created.
        return mMrgsVideoAdvertising != null && mMrgsVideoAdvertising.canShowContent();
    }

    @Override
    public void OpenFullscreen() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Each call loads a fresh fullscreen ad and opens it when loaded; no state is kept
                // between calls.
                MRGSAdvertising.getLastInstance().loadFullscreen(new MRGSAdvertising.LoadDelegate()
                {
                    @Override
                    public void onLoadComplete(MRGSAdvertising.AdvertisingType type, boolean hasContent, List<NativeAppwallBanner> banners)
                    {
                        logDebug("OpenFullscreen(): loaded");
                        MRGSAdvertising.getLastInstance().openFullscreen();
                    }

                    @Override
                    public void onNoAd(MRGSAdvertising.AdvertisingType type)
                    {
                        logDebug("OpenFullscreen(): loaded, NOADS");
                    }

                    @Override
                    public void onViewComplete(MRGSAdvertising.AdvertisingType type)
                    {
                        logDebug("OpenFullscreen(): closed");
                        // Released after closing so the next OpenFullscreen loads anew.
                        MRGSAdvertising.getLastInstance().releaseFullscreen();
                    }

                    @Override
                    public void onVideoComplete(MRGSAdvertising.AdvertisingType type)
                    {
                        logDebug("OpenFullscreen(): video completed");
                    }
                });
            }
        });
    }

    @Override
	public void OpenMrgsAdvertising(final MrgsWrapperAdvertisingCallback callback) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				// Loaded shows now; Loading queues the callback, replacing any earlier one; Error
				// and None drop the callback without notifying it.
				if(mMrgsAdvertisingLoaded == MrgsAdvertisingState.Loaded) {
					mMrgsAdvertisingCallback = null;
					showMrgsAdvertising(callback);
				} else if(mMrgsAdvertisingLoaded == MrgsAdvertisingState.Loading) {
					logDebug("MRGS advertising is loading...");
					mMrgsAdvertisingCallback = callback;
				} else if(mMrgsAdvertisingLoaded == MrgsAdvertisingState.Error) {
					mMrgsAdvertisingCallback = null;
					logDebug("Can't show MRGS advertising: Load error");
				} else {
					mMrgsAdvertisingCallback = null;
					logDebug("Can't show MRGS advertising: Not initialized");
				}
			}
		});
	}

    @Override
    public void OpenMrgsVideoAdvertising(final MrgsWrapperAdvertisingCallback callback) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Same dispatch as OpenMrgsAdvertising, using the video state and callback.
                if(mMrgsVideoAdvertisingLoaded == MrgsAdvertisingState.Loaded) {
                            mMrgsVideoAdvertisingCallback = null;
                    showMrgsVideoAdvertising(callback);
                } else if(mMrgsVideoAdvertisingLoaded == MrgsAdvertisingState.Loading) {
                    logDebug("MRGS advertising is loading...");
                    mMrgsVideoAdvertisingCallback = callback;
                } else if(mMrgsVideoAdvertisingLoaded == MrgsAdvertisingState.Error) {
                            mMrgsVideoAdvertisingCallback = null;
                    logDebug("Can't show MRGS video advertising: Load error");
                } else {
                            mMrgsVideoAdvertisingCallback = null;
                    logDebug("Can't show MRGS video advertising: Not initialized");
                }
            }
        });
    }

    /**
     * Nothing is shown and the callback is never called when canShowContent is false or the
     * service is not initialized.
     */
    private static void showMrgsAdvertising(final MrgsWrapperAdvertisingCallback callback)
	{
		try
		{
			MRGSAdvert advert = MRGService.instance().getMRGSAdvertising();
			if(advert.canShowContent())
			{
				// A new show delegate is set each time, replacing the previous one.
				advert.setShowDelegate(new MRGSAdvert.ShowDelegate() {
					
					@Override
					public void onAdvertisingFinished(boolean rewardVideoFinished) {
						logDebug("MRGS advertising is finished with result " +rewardVideoFinished);
						callback.OnAdvertisingFinished();
					}
				});
				
				logDebug("Show MRGS advertising...");
				// OnAdvertisingOpen fires before showContent; OnAdvertisingFinished comes later
				// from the show delegate.
				callback.OnAdvertisingOpen();
				advert.showContent();
			}
		} catch (MRGService.MRGServiceNotInitializedException e)
		{
			logError(e.toString());
		}
	}

    private static void showMrgsVideoAdvertising(final MrgsWrapperAdvertisingCallback callback)
    {
        // Without content to show, the callback is never invoked.
        if(mMrgsVideoAdvertising != null && mMrgsVideoAdvertising.canShowContent())
        {
            mMrgsVideoAdvertising.setShowDelegate(new MRGSAdvert.ShowDelegate()
            {
                @Override
                public void onAdvertisingFinished(boolean skipped) {
                    logDebug("MRGS video advertising is finished with skipped " +skipped);
                    callback.OnAdvertisingFinished();
                }
            });

            logDebug("Show MRGS video advertising...");
            callback.OnAdvertisingOpen();
            mMrgsVideoAdvertising.showContent();
        }
    }

    @Override
	public void SendGAEvent(final String category, final String action,
			final String label, final long value) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Analytics events go to MRGService on the UI thread; before initialization the
				// instance() call there may fail.
				MRGService.instance().sendGAEvent(category, action, label, value);
			}
		});

	}

	@Override
	public void SendGAScreen(final String screenName) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MRGService.instance().sendGAScreen(screenName);
			}
		});

	}

	@Override
	public void SendGASocEvent(final String network, final String action,
			final String target) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MRGService.instance().sendGASocEvent(network, action, target);
			}
		});
	}

	@Override
	public void SendGATimings(final String category, final long interval,
			final String name, final String label) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MRGService.instance().sendGATimings(category, interval, name, label);
			}
		});

	}

	@Override
	public void AddMetric0(final int aMetricId) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The four AddMetric overloads differ only in how many values they pass to
				// MRGSMetrics.addMetric.
				MRGSMetrics.addMetric(aMetricId);
			}
		});

	}

	@Override
	public void AddMetric1(final int aMetricId, final int aValue) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MRGSMetrics.addMetric(aMetricId, aValue);
			}
		});

	}

	@Override
	public void AddMetric2(final int aMetricId, final int aValue, final int aLevel) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MRGSMetrics.addMetric(aMetricId, aValue, aLevel);
			}
		});
	}

	@Override
	public void AddMetric3(final int aMetricId, final int aValue, final int aLevel, final int aObjectId) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MRGSMetrics.addMetric(aMetricId, aValue, aLevel, aObjectId);
			}
		});
	}

	@Override
	public String GetMrgsUserId() {
		return mMrgsUserId;
	}

	@Override
	public String GetOpenUDID() {
		return mOpenUDID;
	}
	
	@Override
	public void registerNewUser(String userId) {
		// Stored before posting, so GetMrgsUserId returns the new id immediately.
		mMrgsUserId = userId;
		
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				logDebug("Try remove all MRGS users");
				// All existing users are removed first so only this id remains registered.
				MRGSUsers.instance().removeAllUser();
				
				logDebug("Try register new MRGS user with id=" +mMrgsUserId);
				boolean result = MRGSUsers.instance().registerNewUser(mMrgsUserId);
				logDebug("registerNewUser result=" + result + ", try authorize with userId=" +mMrgsUserId);

				// Authorization is attempted whatever registerNewUser returned.
				if(MRGSUsers.instance().authorizationUserWithId(mMrgsUserId))
					logDebug("MRGSUsers.instance().authorizationUserWithId() SUCCESS");
				else
		    		logError("MRGSUsers.instance().authorizationUserWithId() FAILED");
			}
		});
	}

    /**
     * delaySeconds is added to the current MRGS time, e.g. now 1,000,000 plus 3600
     * gives a fire time of 1,003,600. The payload is always stored under "info", so a click comes
     * back through the "info" branch of clickOnNotification.
     */
    @Override
    public void AddLocalPush(final int id, final String aMessage, final long delaySeconds, final String payload) {
        // fire time in unix seconds: now plus the given delay
        final long fireTime = MRGS.timeUnix() + delaySeconds;
        // Seconds are turned into milliseconds for Date, e.g. 1,003,600 becomes 1,003,600,000 ms;
        // used only for logging.
        final Date logDate = new Date(fireTime * 1000L);

		final MRGSMap payloadMap = new MRGSMap();
		payloadMap.addObject(PAYLOAD_INFO_TAG, payload);

        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The notification is created with the absolute fire time, not the delay.
                MRGSPushNotification pushNotification = MRGSPushNotification.create(aMessage, id, fireTime);
				pushNotification.setDeveloperPayload(payloadMap);
                logDebug("Schedule local push at time: " +logDate+ ", uts=" +pushNotification.getUnixTimeStamp()+ ", msg=" + aMessage);
                MRGSLocalPushService.addLocalPush(pushNotification);
            }
        });
    }

    @Override
    public void RemoveAllLocalPush() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                logDebug("Clear all push notifications");
                // Each scheduled local push is removed by its id.
                List<MRGSPushNotification> mas = MRGSLocalPushService.getAllLocalPushes();
                for(int i = 0; i < mas.size();i++) {
                    MRGSPushNotification elem = mas.get(i);
                    MRGSLocalPushService.removeLocalPush(elem.getId());
                }
            }
        });
    }

    @Override
    public void RemoveLocalPush(final int id) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                logDebug("Remove push notification with id: " + id);
                MRGSLocalPushService.removeLocalPush(id);
            }
        });
    }

    @Override
    public NotificationInfo GetClickedNotification() {
        // Returns the latest clicked notification, or the -1 placeholder if none was clicked.
        return mClickedNotification;
    }

    @Override
    public void ShowSupportDialog(final String fSecretKey, final String fErrorTitle,final String fErrorMessage,final String fErrorButton, final String fCategory) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A new dialog is built on each call, given the error texts, set to fullscreen and
                // then shown.
                MRGSMyComSupportDialogExt supportDialog = new MRGSMyComSupportDialogExt(mActivity, fSecretKey, false);
                supportDialog.setErrorMessage(fErrorMessage);
                supportDialog.setErrorTitle(fErrorTitle);
                supportDialog.setErrorButton(fErrorButton);
                supportDialog.setFullscreen(true);
                supportDialog.setListener(new MRGSMyComSupportDialog.MyComListener() {
                    @Override
                    public boolean onMyComSupportError(Exception exception)
                    {
                        // Errors are only passed through here: the listener returns false.
                        return false;
                    }

                    @Override
                    public void onMyComSupportClose()
                    {
                        logDebug("Support dialog closed");
                    }
                });

                // The category is applied only when it is non-null and non-empty.
                if (fCategory != null && !fCategory.isEmpty())
                    supportDialog.setCategory(fCategory);
                supportDialog.show();
            }
        });
    }

    @Override
    public String GetCountry() {
        // Taken from the default locale, not from the network or SIM; it can be an empty string.
        return Locale.getDefault().getCountry();
    }

    @Override
    public void SendFirebaseStat(final String stat) {
        // Runs on the calling thread, not posted; this is a no-op when Firebase was skipped.
        if (mFirebaseAnalytics == null) {
            logDebug("Can't send stat '" + stat + "' : FirebaseAnalytics Disabled");
            return;
        }

        logDebug("Send Firebase Analytics stat '" + stat + "'");
        mFirebaseAnalytics.logEvent(stat, new Bundle());
    }

    private boolean CheckPlayServices()
    {
		// Returns true only on SUCCESS; a recoverable error shows the Play services dialog,
		// anything else finishes the activity.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
		if (resultCode != ConnectionResult.SUCCESS)
		{
			if(GooglePlayServicesUtil.isUserRecoverableError(resultCode))
			{
				GooglePlayServicesUtil.getErrorDialog(resultCode, mActivity, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
            else
            {
			    logDebug("This device is not supported.");
			    mActivity.finish();
            }
			return false;
		}
		return true;
	}

	/**
	 * Does nothing before Init, when mActivity is null.
	 */
	private void showToast(final String message) {
        if(mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                }
            });
        }
	}
	
	/**
	 * Static so the static delegates and show helpers can log too.
	 */
	private static void logDebug(String message)
	{
		Log.d(TAG, message);
	}

	private static void logError(String message)
	{
		Log.e(TAG, message);
	}


}
