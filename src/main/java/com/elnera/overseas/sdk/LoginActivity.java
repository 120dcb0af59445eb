/*
 * Full-screen login. startMe keeps the callback and the calling context in static fields, so it
 * must run before onCreate reads them. onCreate inflates the login form and wires it through
 * bindForm, which LoginAlert also uses. A successful login, or RESULT_OK from RegisterActivity,
 * sets loggedIn and closes the screen. Leaving with Back before that reports cancellogin to the
 * callback.
 */
package com.elnera.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;

import com.elnera.overseas.sdk.net.HttpUtil;

public class LoginActivity extends Activity {
	/**
	 * Static, so each startMe replaces the callback that every instance uses.
	 */
	static ElneraSDKInterface listener;
	private static Context mContext;
	/**
	 * Becomes true only once an account has logged in, and decides whether Back counts as a
	 * cancel.
	 */
	boolean loggedIn = false;

	public static void startMe(Context context, Context fromContext, ElneraSDKInterface callback) {
		listener = callback;
		mContext = fromContext;
		context.startActivity(new Intent(context, LoginActivity.class));
	}

	/**
	 * Wires the login form (layout login_activity) that this screen and LoginAlert show: the login
	 * button sends the typed name and password; the register button opens RegisterActivity.
	 */
	static void bindForm(final Context context, View form, final ElneraSDKInterface callback, final ElneraInternal.Done done) {
		// Ids are looked up by name in the host app, so the layout must define login_name,
		// login_password, login_btn and register_btn; LoginAlert hides register_btn but still
		// finds it here.
		final EditText name = (EditText) form.findViewById(MResource.getIdByName(context, "id", "login_name"));
		final EditText password = (EditText) form.findViewById(MResource.getIdByName(context, "id", "login_password"));
		form.findViewById(MResource.getIdByName(context, "id", "login_btn")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pw = password.getText().toString();
				// The plain password is passed as well, so that doLogin can keep it encrypted for
				// auto-login.
				ElneraInternal.doLogin(context, HttpUtil.elneRa_GetLoginURL(ElneraSDK.getGameId(context), name.getText().toString(), pw), pw, callback, done);
			}
		});
		form.findViewById(MResource.getIdByName(context, "id", "register_btn")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mContext comes from the last startMe; true makes RegisterActivity start for a
				// result, which needs context to be an Activity.
				RegisterActivity.startMe(context, mContext, callback, true);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated into a View rather than set by id, so the same View can be handed to bindForm.
		View form = View.inflate(this, MResource.getIdByName(this, "layout", "login_activity"), null);
		setContentView(form);
		// A refusal leaves the screen open so the player can retry; doLogin has already toasted
		// the reason.
		bindForm(this, form, listener, new ElneraInternal.Done() {
			public void done(boolean ok) {
				if (ok) {
					loggedIn = true;
					finish();
				}
			}
		});
	}

	/** RegisterActivity answers RESULT_OK when the new account has logged in. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so any RESULT_OK closes the screen as logged in.
		if (resultCode == RESULT_OK) {
			loggedIn = true;
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (!loggedIn) {
			listener.cancellogin();
		}
	}
}
