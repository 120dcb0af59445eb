/* Stand-in for the Google Play billing helper's Purchase, read from the store's purchase data. */
package com.android.google.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		mSku = o.getString("productId");
		mDeveloperPayload = o.optString("developerPayload");
	}

	public String getSku() {
		return mSku;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}
}
