/*
 * Holds back the app's start until the main expansion (OBB) file is present and readable. Init
 * either starts the main activity at once or, if the file is missing, starts the expansion
 * downloader service and drives a progress UI from its callbacks. Storage permission is asked for
 * through an explanation dialog and then ActivityCompat. The pending continuation waits in
 * mRequestPermissionsCallback until onRequestPermissionsResult consumes it. OnStart and OnStop
 * connect and disconnect the client stub. onServiceConnected links the remote service that the
 * pause and cellular buttons control. On completion, readability is checked again before
 * startMainActivity.
 */
package com.my.ifly.obbdownloaderimpl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.my.ifly.appservicesinterfaces.IObbDownloader;
import com.my.ifly.appservicesinterfaces.ObbDownloaderSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ObbDownloaderProxy implements IDownloaderClient, IObbDownloader
{
	private static final String TAG = "ObbDownloaderProxy";
	/**
	 * Matched in onRequestPermissionsResult to tell this request apart from others the activity
	 * routes here.
	 */
	private static final int START_ACTIVITY_REQUEST_WRITE_EXTERNAL_STORAGE = 98453;
	// ---------------------------------------------------------------------
	
	private interface IRequestPermissionsCallback
	{
		void OnRequestCompleted(boolean aGranted);
	}
	
	/**
	 * Mirrors the pause button's label. It is written by setButtonPausedState and read by the
	 * button's listener to choose between continue and pause.
	 */
	private boolean mStatePaused;
	/**
	 * True between OnStart and OnStop. initDownloader uses it to connect a stub that is created
	 * after the activity has already started.
	 */
	private boolean mStarted;
	private ProgressBar mProgressBar;
	private TextView mStatusText;
	private View mCellMessage;
	private Button mPauseButton;
	/**
	 * Null until onServiceConnected. The cellular and pause button listeners use it, so they
	 * assume the service has connected.
	 */
	private IDownloaderService mRemoteService;
	private IStub mDownloaderClientStub;
	private Activity mActivity;
	private IObbDownloader.Callbacks mCallbacks;
    /**
     * Allows one retry. The first denial shows the explanation dialog again; the second reports
     * failure to the continuation.
     */
    private boolean mIsFirstPermissionRequest = true;
	/**
	 * Set by requestWritePermissions and cleared by callRequestPermissionsCallback before it is
	 * invoked, so each continuation runs at most once.
	 */
	private IRequestPermissionsCallback mRequestPermissionsCallback;

	// ---------------------------------------------------------------------
	@Override
	public boolean IsPrefferedImplementation()
	{
		return true;
	}

	@Override
	public void Init(Activity aActivity, boolean aEnable, IObbDownloader.Callbacks aCallbacks, ObbDownloaderSettings aSettings)
	{
		mActivity = aActivity;
		mCallbacks = aCallbacks;
		
		// With the download disabled, no UI or downloader is set up, and OnStart later finds no
		// stub.
		if (!aEnable)
		{
			mCallbacks.startMainActivity();	
			return;
		}
		
		initUi(aSettings);
		
		log("create...");
		// There are three outcomes. If the file is missing, write access is ensured and then the
		// download starts. If it exists but cannot be read, permission is asked for and then the
		// app starts. If it can be read, the app starts at once.
		if (!hasObbFile())
		{
			log("no obb, try download...");

			// getObbFile returns null when the OBB directory is missing, and this probe then
			// returns false, which leads to the permission request.
			if (!canWriteObb())
			{
				log("can't write OBB file,request permissions...");
				requestWritePermissions(
						new IRequestPermissionsCallback()
						{	
							@Override
							public void OnRequestCompleted(boolean aGranted)
							{
								if (aGranted)
								{
									log("got write permissions, start downloaded");
									initDownloader();
								}
								else
								{
									log("can't get write permissions, finish");
									// A denial closes the activity rather than going on without
									// storage.
									mActivity.finish();
								}
							}
						}
				);
			}
			else
			{
				initDownloader();
			}
		}
		else
		{
			log("has obb, start unity...");
			
			if (!canReadObb())
			{
				log("can't read obb, request permissions");
				// The write permission is requested even though only reading is needed, because it
				// is the only permission this class asks for.
				requestWritePermissions(
						new IRequestPermissionsCallback()
						{	
							@Override
							public void OnRequestCompleted(boolean aGranted)
							{
								if (aGranted)
								{
									log("got permissions, start unity");
									mCallbacks.startMainActivity();	
								}
								else
								{
									log("can't get write permissions, finish");
									mActivity.finish();
								}	
							}
						}
				);
				
			}
			else
			{
				log("can read obb, start");
				mCallbacks.startMainActivity();
			}

		}
	}
	
	@Override
	public void OnStart()
	{
		mStarted = true;
		// The stub exists only after initDownloader, so before that this does nothing.
		if (null != mDownloaderClientStub)
		{
			mDownloaderClientStub.connect(mActivity);
		}
	}
	
	@Override
	public void OnStop()
	{
		mStarted = false;
		if (null != mDownloaderClientStub)
		{
			mDownloaderClientStub.disconnect(mActivity);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults)
	{

		if (requestCode == START_ACTIVITY_REQUEST_WRITE_EXTERNAL_STORAGE)
		{
			// An empty grantResults array is treated as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				callRequestPermissionsCallback(true);
			}
			else
			{
                if (mIsFirstPermissionRequest)
                {
                    mIsFirstPermissionRequest = false;
                    // Asks again with the same continuation. If the permission is already granted
                    // by then, requestWritePermissions runs the continuation at once.
                    requestWritePermissions(mRequestPermissionsCallback);
                }
                else
                {
                    callRequestPermissionsCallback(false);
                }
			}
		}
	}

	private void requestWritePermissions(IRequestPermissionsCallback aCallback)
	{
		mRequestPermissionsCallback = aCallback;

		// The dialog cannot be cancelled, so the user must pick one. OK starts the system request;
		// Cancel finishes the activity without running the continuation.
		if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			new AlertDialog.Builder(mActivity)
						.setTitle(mActivity.getString(R.string.write_permission_explain_title))
						.setMessage(mActivity.getString(R.string.write_permission_explain_message))
						.setCancelable(false)
						.setPositiveButton(mActivity.getString(R.string.write_permission_explain_btn_ok), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										START_ACTIVITY_REQUEST_WRITE_EXTERNAL_STORAGE);
							}
						}).setNegativeButton(mActivity.getString(R.string.write_permission_explain_btn_cancel), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
                        mActivity.finish();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
		}
		else
		{
			// When the permission is already held, the continuation runs synchronously inside this
			// call.
			callRequestPermissionsCallback(true);
		}
	}

	private void callRequestPermissionsCallback(boolean aRes)
	{
		// Cleared before invoking, so a continuation that asks for permission again can store a
		// new callback without it being erased afterwards. This requires that a callback is
		// pending.
		IRequestPermissionsCallback callback = mRequestPermissionsCallback;
		mRequestPermissionsCallback = null;
		callback.OnRequestCompleted(aRes);
	}

	private void initUi(ObbDownloaderSettings aSettings)
	{
		// All views come from the settings object, and each one listed here is used without a null
		// check.
		mPauseButton = aSettings.PauseButton;
		mStatusText = aSettings.StatusText;
		mProgressBar = aSettings.ProgressBar;
		mCellMessage = aSettings.CellMessage;

		Button wiFiButton = aSettings.WifiButton;
		wiFiButton.setText(mActivity.getResources().getString(R.string.btn_open_wifi));

		Button cellButton = aSettings.CellButton;
		cellButton.setText(mActivity.getResources().getString(R.string.btn_use_cell));

		TextView mobileInfoText = aSettings.MobileInfo;
		mobileInfoText.setText(mActivity.getResources().getString(R.string.obb_downloader_allow_mobile));

		mStatusText.setText("");
		// Progress starts at 0 of 100 until onDownloadProgress sets the scaled real bounds.
		mProgressBar.setMax(100);
		mProgressBar.setProgress(0);
		// The download widgets stay hidden until initDownloader shows them. The cell message
		// appears only for states that need Wi-Fi or permission to use cellular data.
		mCellMessage.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		mStatusText.setVisibility(View.GONE);
		mPauseButton.setVisibility(View.GONE);

		wiFiButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});

		cellButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Allows downloading over cellular, asks the service to resume and hides the
				// prompt.
				mRemoteService.setDownloadFlags(IDownloaderService.FLAGS_DOWNLOAD_OVER_CELLULAR);
				mRemoteService.requestContinueDownload();
				mCellMessage.setVisibility(View.GONE);
			}
		});

		mPauseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (mStatePaused)
				{
					mRemoteService.requestContinueDownload();
				}
				else
				{
					mRemoteService.requestPauseDownload();
				}
				// The label is flipped right away. onDownloadStateChanged sets it again from the
				// state the service reports.
				setButtonPausedState(!mStatePaused);
			}
		});
	}

	private void initDownloader()
	{
		log("try start download...");

		// The stub is created before the download starts so that OnStart can connect it. A download
		// started after OnStart, once permission is granted, connects it at the end.
		mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this, ObbDownloaderService.class);
		mProgressBar.setVisibility(View.VISIBLE);
		mPauseButton.setVisibility(View.VISIBLE);
		mStatusText.setVisibility(View.VISIBLE);
		setButtonPausedState(false);

		// When no download is needed, tryStartDownload may already have called startMainActivity.
		tryStartDownload();
		if (mStarted)
		{
			mDownloaderClientStub.connect(mActivity);
		}
	}

	private void onDownloadFileCompleted()
	{
		// The file is read again after completion. If it cannot be read, the download widgets are
		// hidden and permission is asked for before starting.
		if (canReadObb())
		{
			mCallbacks.startMainActivity();
		}
		else
		{
			mCellMessage.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.GONE);
			mStatusText.setVisibility(View.GONE);
			mPauseButton.setVisibility(View.GONE);

			requestWritePermissions(
					new IRequestPermissionsCallback()
					{
						@Override
						public void OnRequestCompleted(boolean aGranted)
						{
							if (aGranted)
							{
								mCallbacks.startMainActivity();
							}
							else
							{
								mActivity.finish();
							}
						}
					}

					);
		}
	}

	private void setButtonPausedState(boolean paused)
	{
		mStatePaused = paused;
		// A paused state shows the resume label; a running one shows pause.
		int stringResourceID = paused ? R.string.btn_resume : R.string.btn_pause;
		mPauseButton.setText(stringResourceID);
	}
	
	private File getObbFile() 
	{

		final File obbDir = mActivity.getObbDir();
		
		// When the directory is missing, null is returned, which makes every check return false.
		if (obbDir != null && obbDir.exists()) 
		{
			final String aPackageName = mActivity.getPackageName();
			
			try 
			{
				final PackageManager pm = mActivity.getPackageManager();
				final PackageInfo packageInfo = pm.getPackageInfo(aPackageName, 0);
				
				// Only the main expansion file is checked. For example, versionCode 12 and package
				// com.example.app give main.12.com.example.app.obb inside getObbDir().
				return new File(obbDir, "main." + packageInfo.versionCode + "." + aPackageName + ".obb");
			} 
			catch (PackageManager.NameNotFoundException e) 
			{
				e.printStackTrace();
				return null;
			}
		}
		
		return null;
	}
	
	private boolean hasObbFile()
	{		
		final File obbFile = getObbFile();
		
		if (null == obbFile)
		{
			return false;
		}
		
		return obbFile.exists();
	}
	
	private boolean canReadObb()
	{
		final File obbFile = getObbFile();
		
		if (null == obbFile)
		{
			return false;
		}
		
		try
		{
			FileInputStream reader = new FileInputStream(obbFile);
			int val = reader.read();
			reader.close();
			
			// Readable means at least one byte was read, so an empty file counts as unreadable.
			return val != -1;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	private boolean canWriteObb()
	{	
		final File obbFile = getObbFile();
		
		if (null == obbFile)
		{
			return false;
		}
		
		try
		{
			// Opened in append mode so an existing file's bytes are not truncated by the probe. A
			// file that the probe created is deleted again.
			final boolean existed = obbFile.exists();
			FileOutputStream writer = new FileOutputStream(obbFile, true);
			writer.close();
			if (!existed)
			{
				obbFile.delete();
			}
			return true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
	}

	private void tryStartDownload()
	{	
		try
		{
			Intent launchIntent = mActivity.getIntent();
			// Reopens this activity from the download notification, with the launch intent's
			// action and categories copied onto it.
			Intent intentToLaunchThisActivityFromNotification =
					new Intent(mActivity, mActivity.getClass());

			intentToLaunchThisActivityFromNotification.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_CLEAR_TOP);

			if (launchIntent.getCategories() != null)
			{
				for (String category : launchIntent.getCategories())
				{
					intentToLaunchThisActivityFromNotification.addCategory(category);
				}
			}

			intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());

			// FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its
			// extras.
			PendingIntent pendingIntent =
					PendingIntent.getActivity(mActivity, 0, intentToLaunchThisActivityFromNotification,
							PendingIntent.FLAG_UPDATE_CURRENT);

			// Request to start the download
			int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(mActivity, pendingIntent,
					ObbDownloaderService.class);

			log("startResult=" + startResult);

			// Any other result means the service was started, and progress will arrive through the
			// IDownloaderClient callbacks.
			if (startResult == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
				log("start unity");
				mCallbacks.startMainActivity();
			} else {
				log("wait for download");
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// The exception is only logged; nothing else is called, so the screen stays as it is.
			e.printStackTrace();
		}
	}
	// ---------------------------------------------------------------------

	// IDownloaderClient implementation
	@Override
	public void onServiceConnected(Messenger m)
	{
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		// Hands the stub's messenger to the service, which then sends state and progress to this
		// client.
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onDownloadStateChanged(int newState)
	{
		final String statusString = getStateDescription(newState);
		
		log("download state changed to: " + statusString + "("+newState+")");

		boolean showCellMessage = false;
		boolean paused = false;
		// These defaults mean no cell message, running and indeterminate progress. The idle,
		// connecting and fetching-URL states keep them.
		boolean indeterminate = true;

		switch (newState)
		{
			case IDownloaderClient.STATE_IDLE:
			case IDownloaderClient.STATE_CONNECTING:
			case IDownloaderClient.STATE_FETCHING_URL:
				break;
			case IDownloaderClient.STATE_DOWNLOADING:
				indeterminate = false;
				break;
			case IDownloaderClient.STATE_FAILED_CANCELED:
			case IDownloaderClient.STATE_FAILED:
			case IDownloaderClient.STATE_FAILED_FETCHING_URL:
			case IDownloaderClient.STATE_FAILED_UNLICENSED:
			case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
			case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
			case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			case IDownloaderClient.STATE_PAUSED_ROAMING:
			case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
				// Failures and these pauses both show the resume label, so the user can retry.
				paused = true;
				indeterminate = false;
				break;
			case IDownloaderClient.STATE_PAUSED_NEED_WIFI:
			case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
			case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
			case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED:
				// These pauses also show the cell message, which offers Wi-Fi settings or a
				// cellular download.
				showCellMessage = true;
				paused = true;
				indeterminate = false;
				break;
			case IDownloaderClient.STATE_COMPLETED:
				onDownloadFileCompleted();
				// Returns early and leaves the widgets alone, because onDownloadFileCompleted
				// takes over.
				return;
			default:
				// Unknown states count as paused with indeterminate progress.
				paused = true;
				indeterminate = true;
		}
		
		int cellMessageVisibility = showCellMessage ? View.VISIBLE : View.GONE;
		
		if (mCellMessage.getVisibility() != cellMessageVisibility)
		{
			mCellMessage.setVisibility(cellMessageVisibility);
		}
		
		setButtonPausedState(paused);
		
		// getStateDescription returns null for unmapped states, and the previous text stays.
		if (statusString != null)
		{
			mStatusText.setText(statusString);
		}

		mProgressBar.setIndeterminate(indeterminate);
	}

	private String getStateDescription(int state)
	{
		String statusString = null;
		// -1 marks a state that has no text.
		int stringResourceID = -1;

		switch (state)
		{
			case IDownloaderClient.STATE_IDLE:
				stringResourceID = R.string.state_idle;
				break;
			case IDownloaderClient.STATE_CONNECTING:
				stringResourceID = R.string.state_connecting;
				break;
			case IDownloaderClient.STATE_FETCHING_URL:
				stringResourceID = R.string.state_fetching_url;
				break;
			case IDownloaderClient.STATE_DOWNLOADING:
				stringResourceID = R.string.state_downloading;
				break;
			case IDownloaderClient.STATE_FAILED_CANCELED:
				stringResourceID = R.string.state_failed_cancelled;
				break;
			case IDownloaderClient.STATE_FAILED:
				stringResourceID = R.string.state_failed;
				break;
			case IDownloaderClient.STATE_FAILED_FETCHING_URL:
				stringResourceID = R.string.state_failed_fetching_url;
				break;
			case IDownloaderClient.STATE_FAILED_UNLICENSED:
				stringResourceID = R.string.state_failed_unlicensed;
				break;
			case IDownloaderClient.STATE_PAUSED_NEED_WIFI:
			case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
				// Both of these states share the Wi-Fi-disabled text.
				stringResourceID = R.string.state_paused_wifi_disabled;
				break;
			case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
				stringResourceID = R.string.state_paused_by_request;
				break;
			case IDownloaderClient.STATE_PAUSED_ROAMING:
				stringResourceID = R.string.state_paused_roaming;
				break;
			case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
				stringResourceID = R.string.state_paused_sdcard_unavailable;
				break;
			case IDownloaderClient.STATE_COMPLETED:
				stringResourceID = R.string.state_completed;
				break;
			case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
				// This state uses the Wi-Fi-unavailable text.
				stringResourceID = R.string.state_paused_wifi_unavailable;
				break;
			case IDownloaderClient.STATE_PAUSED_NETWORK_UNAVAILABLE:
				stringResourceID = R.string.state_paused_network_unavailable;
				break;
			case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED:
				stringResourceID = R.string.state_paused_wifi_disabled;
				break;
			case IDownloaderClient.STATE_FAILED_SDCARD_FULL:
				stringResourceID = R.string.state_failed_sdcard_full;
				break;
		}

		if (stringResourceID != -1)
		{
			statusString = mActivity.getResources().getString(stringResourceID);
		}
		
		return statusString;
	}

	@Override
	public void onDownloadProgress(DownloadProgressInfo progress)
	{
		// Bytes are shifted right by 8, which divides by 256, so large sizes fit the ProgressBar's
		// int range. For example, 1,073,741,824 becomes 4,194,304. Progress uses the same scale,
		// so the ratio is kept.
		int max = (int)(progress.mOverallTotal >> 8);
		int curr = (int)(progress.mOverallProgress >> 8);

		mProgressBar.setMax(max);
		mProgressBar.setProgress(curr);
		
		// The percentage is computed from the unshifted longs. For example, 300,000 of 1,200,000
		// gives 25, shown as "25%".
		mStatusText.setText(mActivity.getString(R.string.obb_downloader_download, Long.toString(progress.mOverallProgress * 100 / progress.mOverallTotal) + "%"));
	}

	// ---------------------------------------------------------------------

	private void log(
			final String message
	)
	{
		Log.d(TAG, message);
	}
}
