/*
 * Bridges the IMrgsProxy billing interface to the MRGS billing singleton. The constructor
 * registers this object as the MRGS delegate. When the "samsung" billing name is active, it may
 * prompt the user to install the IAP package and it attaches a listener. The wrapper methods post
 * product-list, purchase and restore requests onto the activity's UI thread. MRGS answers through
 * the delegate methods, which cache the loaded products in mProducts and pass results on to
 * BillingCallbacks as a JSON string or a SKU. Buying and restoring both need a product load to
 * have finished first.
 */
package com.my.ifly.mrgsserviceimpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.util.Pair;

import com.my.ifly.appservicesinterfaces.IMrgsProxy;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.mail.mrgservice.MRGSBilling;
import ru.mail.mrgservice.MRGSBillingDelegate;
import ru.mail.mrgservice.MRGSPurchaseItem;
import ru.mail.mrgservice.MRGSSamsungBilling;

public class Billing implements IMrgsProxy.IBilling, MRGSBillingDelegate
{
	private static final String TAG = "Unity MRGS Billing";

	private Activity mActivity = null;
	/**
	 * Set only by loadProductsDidFinished. While it is null, buyProduct reports failure and
	 * RestoreTransactionsWrapper does nothing.
	 */
	private List<MRGSPurchaseItem> mProducts = null;
	private IMrgsProxy.BillingCallbacks mCallbacks;

	public Billing(Activity aActivity, IMrgsProxy.BillingCallbacks aCallbacks)
	{
		mActivity = aActivity;
		mCallbacks = aCallbacks;

		log("Init billing");
		// Registered before any request, so that product-list and purchase results reach this
		// instance.
		MRGSBilling.instance().setDelegate(this);
		if (MRGSBilling.isBillingAvailable(mActivity)) 
		{
			log("Billing available");
		}
		else
		{
			log("Billing not available");

			// The install prompt appears only when billing is unavailable, the name is "samsung"
			// and MRGSSamsungBilling reports the IAP package missing. Any other unavailable store
			// only logs.
			if (MRGSBilling.getBillingName().equals("samsung"))
			{
				if (!MRGSSamsungBilling.isInstalledIapPackage(mActivity))
				{
					log("IAP not installed, try to install");
					InstallIAPPackage();
				}
			}
		}

		if (MRGSBilling.getBillingName().equals("samsung")) {
			log("Billing is SAMSUNG");
			// The listener handles later install and upgrade prompts through the dialogs in
			// SamsungIapListener.
			MRGSSamsungBilling.instance().setIapListener(new SamsungIapListener());
		} else if (MRGSBilling.getBillingName().equals("google")) {
			log("Billing is GOOGLE");
		} else if (MRGSBilling.getBillingName().equals("amazon")) {
			log("Billing is AMAZON");
      } else {
          logError("Unknown billing");
      }
   }
   
   public void OnPause()
   {
		MRGSBilling.instance().onPause();
	}

	public void OnResume()
	{
		MRGSBilling.instance().onResume();
	}

	/**
	 * Only the MRGSSamsungBilling path has any teardown; the other branches are empty.
	 */
	public void OnRelease()
	{
		if (MRGSBilling.getBillingName().equals("samsung")) {
			MRGSSamsungBilling.instance().stop();
		} else if (MRGSBilling.getBillingName().equals("google")) {
      } else if (MRGSBilling.getBillingName().equals("amazon")) {
      }
   }
   
   @Override
   public void LoadListWrapper(final ArrayList<String> aList)
   {
	   // Posting to the UI thread lets any thread call this. The result does not come back from
	   // this call; it arrives later through loadProductsDidFinished.
	   mActivity.runOnUiThread(new Runnable() {
		   @Override
		   public void run() {
			   loadList(aList);
		   }
	   });
   }
   
   public void loadList(ArrayList<String> aList) 
   {
      try {
          // Every id is paired with the type string "cons", so all products are requested with one
          // type. For example, ["a","b"] becomes [(a,cons),(b,cons)].
          ArrayList<Pair<String,String>> pl = new ArrayList<Pair<String,String>>();
          for (String s:aList) {
              pl.add(Pair.create(s,"cons"));
          }
          MRGSBilling.instance().getProductsInfoWithTypes(pl);
      } catch (Exception e) {
          logError("Billing::loadList() exception: " + e.getLocalizedMessage());
          // A null list makes listCallback send "[]", so callers see failure with an empty array.
          listCallback(false, null);
      }
  }

   @Override
   public void BuyProductWrapper(final String aId, final String developerPayload)
   {
	   mActivity.runOnUiThread(new Runnable() {
		   @Override
		   public void run() {
			   buyProduct(aId, developerPayload);
		   }
	   });
  }

	@Override
	public void RestoreTransactionsWrapper()
	{
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// When no product list has loaded yet, the restore is skipped and no callback
				// fires.
				if (mProducts != null)
					MRGSBilling.instance().restoreTransaction();
			}
		});
	}
   
  public void buyProduct(String aItemId, String developerPayload) 
  {
      if (mProducts != null) {
          log("Try to buy '" + aItemId + "'...");

          MRGSPurchaseItem item = null;
          // Linear search by SKU; if SKUs repeat, the first match wins.
          for (MRGSPurchaseItem p:mProducts) {
              if (p.sku.equals(aItemId)) {
                  item = p;
                  break;
              }
          }
          if (item != null) {
						// The payload is set on the cached list entry itself, so it stays on that
						// entry after this call.
						item.developerPayload = developerPayload;
						MRGSBilling.instance().buyItem(item);
          } else {
                logError("Billing::buyProduct(): item '" + aItemId + "' not found in list");
				// Failure is reported at once, with the id the caller asked for.
				buyCallback(false, aItemId);
          }
      } else {
              logError("Billing::buyProduct(): no products in list");
		buyCallback(false, aItemId);
      }
  }

  private void listCallback(boolean aResult, ArrayList<MRGSPurchaseItem> aList) {
      JSONArray arr = new JSONArray();
      // A null list yields "[]" rather than a null string.
      if (aList != null) {
          for (MRGSPurchaseItem p:aList) {
              arr.put(ItemToJson(p));
          }
      }

      log("ret: " + arr.toString());
      mCallbacks.OnProductsLoaded(aResult, arr.toString());
  }

  private static JSONObject ItemToJson(MRGSPurchaseItem item) {
      try
      {
			JSONObject obj = new JSONObject();
			obj.put("sku", item.sku);
			obj.put("price", item.price);
			obj.put("type", item.type);
			obj.put("title", item.title);
			obj.put("description", item.description);
			obj.put("transactionId", item.transactionId);
			obj.put("purchaseToken", item.purchaseToken);
			// The currency code and micros amount are read from the item's dictionary, not from
			// its fields.
			obj.put("price_currency_code", item.dictionary.valueForKey("price_currency_code"));
			obj.put("price_amount_micros", item.dictionary.valueForKey("price_amount_micros"));

			return obj;
      } catch(JSONException e)  {
        logError("Fail to serialize to JSON MRGSPurchaseItem: " + item.toString());
        // Returns null when serialization fails, after logging the item.
        return null;
      }
  }

  private void buyCallback(boolean aResult, String aItemId) {
      mCallbacks.OnProductBuyCompleted(aResult, aItemId);
  }


//MRGSBillingDelegate implentation
	@Override
	public void loadProductsDidFinished(MRGSBilling mrgsBilling, ArrayList<MRGSPurchaseItem> aList) {
      // Each load replaces the whole cache, so buyProduct only finds SKUs from the most recent
      // list.
      mProducts = aList;
      listCallback(true, aList);
	}

	@Override
	public void purchaseComplete(MRGSBilling mrgsBilling, MRGSPurchaseItem mrgsPurchaseItem, String s) {
		log("Billing::purchaseComplete(): " + s);

		// An empty SKU is passed when the item is null, so the callback never receives null.
		buyCallback(true, mrgsPurchaseItem != null ? mrgsPurchaseItem.sku : "");
	}

	@Override
	public void purchaseFail(MRGSBilling mrgsBilling, MRGSPurchaseItem mrgsPurchaseItem, String s) {
		logError("Billing::purchaseFail(): " + s);

		buyCallback(false, mrgsPurchaseItem != null ? mrgsPurchaseItem.sku : "");
	}

	private static void log(
		final String message
	)
	{
		Log.d(TAG, message);
	}
	
	private static void logError(
		final String error
	)
	{
		Log.e(TAG, error);
	}

	
	//Samsung
	private void InstallIAPPackage() {
		(new AlertDialog.Builder(mActivity))
				.setTitle(R.string.mrgs_iap_dialog_error_caption)
				.setMessage(R.string.mrgs_iap_dialog_error_setup_samsung)
				.setCancelable(true)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						log("Installing Samsung IAP");
						// Only the positive button starts the install; the negative button just
						// logs.
						MRGSSamsungBilling.installIAP();
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						log("User cancel Samsung IAP install");
					}
				}).show();
	}


	/**
	 * Billing Listener Samsung
	 */
	private class SamsungIapListener implements MRGSSamsungBilling.IapListener {
		@Override
		public void onError(boolean isInstallIapPackage, boolean isInstallIapBinary) {
			// Only the package flag leads to a prompt; isInstallIapBinary is not used.
			if (isInstallIapPackage) {
				 InstallIAPPackage();
			}
		}

		@Override
		public void needUpgrade(final String url) {
			log("needUpgrade: " + url);
			(new AlertDialog.Builder(mActivity))
					.setTitle(R.string.mrgs_iap_dialog_error_caption)
					.setMessage(R.string.mrgs_iap_dialog_error_update_samsung)
					.setCancelable(true)
					.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Uses the url given to needUpgrade. The negative button closes the
							// dialog and does nothing else.
							MRGSSamsungBilling.installOrUpdateIAP(url);
						}
					})
					.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
		}
	}
}
