package com.elnera.overseas.sdk;

import android.content.Context;

/** Shows the pay page the way WebViewActivity shows any page. */
public class PayActivity extends WebViewActivity {
	public static void startMe(Context context, String url, ElneraSDKInterface callback) {
		start(context, PayActivity.class, url, callback);
	}
}
