/*
 * Stand-in for the Google Play billing helper (a billing service, not rebuilt). It answers unpaid:
 * a purchase flow fails at once, unless a test's own call to allowNextPurchase() lets the next one
 * reach the store's purchase screen. That screen is started for a result; the data it would give
 * back rides in the started intent, and the result returns through the activity's
 * onActivityResult and handleActivityResult.
 */
package com.android.google.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	private static boolean purchaseAllowed = false;
	private static int orders = 0;
	/** The purchases the store holds for this device, until consumed. */
	private static final Map<String, Purchase> owned = new HashMap<String, Purchase>();

	private final Context mContext;
	private int mRequestCode;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
	}

	/** The test's own call: the next purchase flow reaches the store's purchase screen. */
	public static void allowNextPurchase() {
		purchaseAllowed = true;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory(owned));
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		if (purchase != null && owned.remove(purchase.getSku()) != null) {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume"));
		} else {
			listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
		}
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		if (!purchaseAllowed) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Unpaid: billing is not available"), null);
			return;
		}
		purchaseAllowed = false;
		mRequestCode = requestCode;
		mPurchaseListener = listener;
		JSONObject data = new JSONObject();
		try {
			long now = System.currentTimeMillis();
			data.put("orderId", "GPA." + now + "-" + (++orders));
			data.put("packageName", mContext.getPackageName());
			data.put("productId", sku);
			data.put("purchaseTime", now);
			data.put("purchaseState", 0);
			data.put("developerPayload", extraData);
			data.put("purchaseToken", "token." + now + "." + orders);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		Intent screen = new Intent(ACTION_PURCHASE);
		screen.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		screen.putExtra("INAPP_PURCHASE_DATA", data.toString());
		screen.putExtra("INAPP_DATA_SIGNATURE", "");
		act.startActivityForResult(screen, requestCode);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		mPurchaseListener = null;
		try {
			if (resultCode == Activity.RESULT_OK && data.getIntExtra("RESPONSE_CODE", -1) == BILLING_RESPONSE_RESULT_OK) {
				Purchase purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
				owned.put(purchase.getSku(), purchase);
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		return true;
	}

	public void dispose() {
		mPurchaseListener = null;
	}
}
