/*
 * Stand-in for the AppsFlyer tracking SDK (an outside service, not served here): it keeps the key
 * and logs each tracking call.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
	private static String key;

	public static void setAppsFlyerKey(String appsFlyerKey) {
		key = appsFlyerKey;
	}

	public static void sendTracking(Context context) {
		Log.i("AppsFlyer", "tracking " + context.getPackageName() + " with key " + key);
	}
}
