package com.elnera.overseas.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps what the backend's network init gives: that init succeeded, the public key and the Google
 * Play key.
 */
public class AccessTokenKeeper {
	private final SharedPreferences sp;

	public AccessTokenKeeper(Context context) {
		sp = context.getSharedPreferences("initInfo", Context.MODE_PRIVATE);
	}

	public void keepInitData(String publicKey, String gpKey) {
		sp.edit().putBoolean("initState", true).putString("publicKey", publicKey).putString("gpKey", gpKey).commit();
	}

	public boolean getInitState() {
		return sp.getBoolean("initState", false);
	}

	public String getPublicKey() {
		return sp.getString("publicKey", "");
	}

	public String getGpKey() {
		return sp.getString("gpKey", "");
	}

	public void cleanAccessToken() {
		sp.edit().clear().commit();
	}
}
