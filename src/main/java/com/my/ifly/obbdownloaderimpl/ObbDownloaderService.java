/*
 * Supplies the key hook of the downloader library's DownloaderService; the download itself,
 * notifications and binding are all inherited.
 */
package com.my.ifly.obbdownloaderimpl;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * The app's expansion-file download service, which ObbDownloaderProxy starts and binds through the
 * downloader library. It gives the library only what the library asks of an app.
 */
public class ObbDownloaderService extends DownloaderService
{
	/**
	 * Placeholder: no licence key is made for this build, so the licence check gets an empty key.
	 */
	private static final String PUBLIC_KEY = "";

	/**
	 * Returns the same constant on every call.
	 */
	@Override
	public String getPublicKey()
	{
		return PUBLIC_KEY;
	}
}
