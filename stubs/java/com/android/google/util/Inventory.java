/* Stand-in for the Google Play billing helper's Inventory: the purchases owned, by SKU. */
package com.android.google.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	private final Map<String, Purchase> mPurchaseMap;

	Inventory(Map<String, Purchase> owned) {
		mPurchaseMap = new HashMap<String, Purchase>(owned);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
