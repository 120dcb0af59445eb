/*
 * Shows the login as a dialog over the caller. When auto-login is allowed and a name is kept in
 * autoLoginInfo, it logs that account in behind a non-cancelable progress dialog. Otherwise it
 * builds the login form in a Dialog, hides the register button and wires the form through
 * LoginActivity.bindForm.
 */
package com.elnera.overseas.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;

import com.elnera.overseas.sdk.util.CusProcessDialog;
import com.elnera.overseas.sdk.util.ZQSDK_3DesKey;

/**
 * The login as a dialog over the caller: the kept account logs in by itself unless told to ignore
 * it, else the login form shows.
 */
public class LoginAlert {
	public static void doLogin(final Context context, boolean ifIgnoreAutoLogin, final ElneraSDKInterface listener) {
		SharedPreferences sp = context.getSharedPreferences("autoLoginInfo", Context.MODE_PRIVATE);
		String name = sp.getString("name", "");
		// state defaults to true, so a missing flag still auto-logs in; an empty kept name always
		// shows the form.
		if (!ifIgnoreAutoLogin && sp.getBoolean("state", true) && !name.equals("")) {
			CusProcessDialog autoLoginDialog = new CusProcessDialog(context, ElneraInternal.getString(context, "loading_auto_login"), false);
			autoLoginDialog.show();
			// context must be an Activity, because a refused auto-login opens LoginActivity from
			// it.
			ElneraInternal.autoLogin(context, (Activity) context, name, ZQSDK_3DesKey.DES3_Decrypt(sp.getString("password", "")), autoLoginDialog, listener);
			return;
		}
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View form = View.inflate(context, MResource.getIdByName(context, "layout", "login_activity"), null);
		form.findViewById(MResource.getIdByName(context, "id", "register_btn")).setVisibility(View.GONE);
		dialog.setContentView(form);
		// Back or an outside tap reports cancellogin; a successful login dismisses the dialog
		// instead of cancelling it, so no cancel is reported.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				listener.cancellogin();
			}
		});
		LoginActivity.bindForm(context, form, listener, new ElneraInternal.Done() {
			public void done(boolean ok) {
				if (ok) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
}
