package com.elnera.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elnera.overseas.sdk.entity.Users;
import com.elnera.overseas.sdk.net.HttpUtil;
import com.elnera.overseas.sdk.net.RequestListener;
import com.elnera.overseas.sdk.util.CusProcessDialog;
import com.elnera.overseas.sdk.util.ZQSDK_3DesKey;

import java.io.IOException;

import org.json.JSONObject;

public class ElneraInternal {

	interface Done {
		void done(boolean ok);
	}

	static void onUiThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	static String getString(Context context, String name) {
		return context.getResources().getString(MResource.getIdByName(context, "string", name));
	}

	/**
	 * Sends a request that the backend answers with an account (login, auto-login, register). With
	 * a listener the account logs in: Users is filled, the login is kept for auto-login, done(true)
	 * runs and then listener.loginFinish. A refusal toasts the backend's message and runs
	 * done(false). Everything after the request runs on the UI thread.
	 */
	static void doLogin(final Context context, String url, final String password, final ElneraSDKInterface listener, final Done done) {
		HttpUtil.elneRa_DoGet(url, new RequestListener() {
			@Override
			public void onComplete(final int networkStatus, final String response) {
				onUiThread(new Runnable() {
					public void run() {
						JSONObject account = null;
						try {
							account = networkStatus == 200 ? new JSONObject(response) : null;
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (account == null) {
							toast(context, networkStatus == 417 ? HttpUtil.getHttpErrorMsg(response) : getString(context, "toast_login_error"));
							done.done(false);
							return;
						}
						String id = account.optString("account_id");
						String name = account.optString("name");
						String token = account.optString("token");
						if (listener != null) {
							Users.setLogin_id(id);
							Users.setLogin_userName(name);
							Users.setLogin_tocken(token);
							Users.setEmail(account.optString("email"));
							Users.setPhone(account.optString("phone"));
							Users.setLoginResult(true);
							context.getSharedPreferences("autoLoginInfo", Context.MODE_PRIVATE).edit().putBoolean("state", true).putString("name", name)
									.putString("password", ZQSDK_3DesKey.DES3_Encrypt(password)).putString("token", token).commit();
						}
						done.done(true);
						if (listener != null) {
							listener.loginFinish(true, id, name, token);
						}
					}
				});
			}

			@Override
			public void onIOException(IOException e) {
				onError(null);
			}

			@Override
			public void onError(ZQException e) {
				onUiThread(new Runnable() {
					public void run() {
						toast(context, getString(context, "toast_login_error"));
						done.done(false);
					}
				});
			}
		});
	}

	/**
	 * Logs the kept account in. The dialog is dismissed when the backend answers; a refused
	 * account opens the login screen.
	 */
	public static void autoLogin(final Context context, final Activity activity, String name, String password, final CusProcessDialog dialog, final ElneraSDKInterface listener) {
		doLogin(context, HttpUtil.elneRa_GetAutoLoginURL(ElneraSDK.getGameId(context), name, password), password, listener, new Done() {
			public void done(boolean ok) {
				dialog.dismiss();
				if (!ok) {
					LoginActivity.startMe(activity, context, listener);
				}
			}
		});
	}

	/**
	 * Asks the backend for the game's Facebook page and opens it in WebViewActivity. The dialog and
	 * the callback may be null.
	 */
	public static void getFBUrl(final Context context, String remark, final CusProcessDialog dialog, final ElneraSDKInterface callback) {
		HttpUtil.elneRa_DoGet(HttpUtil.elneRa_GetFBURL(ElneraSDK.getGameId(context), remark), new RequestListener() {
			@Override
			public void onComplete(final int networkStatus, final String response) {
				onUiThread(new Runnable() {
					public void run() {
						if (dialog != null) {
							dialog.dismiss();
						}
						try {
							WebViewActivity.startMe(context, new JSONObject(response).getString("url"), callback);
						} catch (Exception e) {
							toast(context, networkStatus == 417 ? HttpUtil.getHttpErrorMsg(response) : getString(context, "toast_login_error"));
						}
					}
				});
			}

			@Override
			public void onIOException(IOException e) {
				onError(null);
			}

			@Override
			public void onError(ZQException e) {
				onComplete(0, "");
			}
		});
	}
}
