/*
 * Registration screen. startMe keeps the callback, the context and where it was started from in
 * static fields, and the register button sends the name and password through
 * ElneraInternal.doLogin. When ElneraSDK.reg_Result is false the listener is passed, so the new
 * account logs in and is kept, and the screen answers RESULT_OK. When reg_Result is true no
 * listener is passed, nothing logs in, and the login screen opens unless registration came from
 * it. A refusal leaves the screen open.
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

/**
 * Creates an account. Unless ElneraSDK.reg_Result asks for the login box after register, the new
 * account logs in at once.
 */
public class RegisterActivity extends Activity {
	private static ElneraSDKInterface listener;
	private static Context mContext;
	/**
	 * With reg_Result true, this decides whether finishing returns to the waiting LoginActivity or
	 * opens a new one.
	 */
	private static boolean fromLogin;

	/**
	 * fromLoginScreen: started by LoginActivity, which is then answered RESULT_OK once the new
	 * account has logged in.
	 */
	public static void startMe(Context context, Context fromContext, ElneraSDKInterface callback, boolean fromLoginScreen) {
		listener = callback;
		mContext = fromContext;
		fromLogin = fromLoginScreen;
		Intent intent = new Intent(context, RegisterActivity.class);
		// A result is wanted only when started from the login screen, so context must then be an
		// Activity; LoginActivity ignores the request code 1.
		if (fromLoginScreen) {
			((Activity) context).startActivityForResult(intent, 1);
		} else {
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(this, "layout", "register_activity"));
		final EditText name = (EditText) findViewById(MResource.getIdByName(this, "id", "reg_name"));
		final EditText password = (EditText) findViewById(MResource.getIdByName(this, "id", "reg_password"));
		findViewById(MResource.getIdByName(this, "id", "reg_btn")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pw = password.getText().toString();
				String url = HttpUtil.elneRa_GetRegisterURL(ElneraSDK.getGameId(RegisterActivity.this), name.getText().toString(), pw);
				// With a null listener, doLogin fills no Users, keeps nothing for auto-login and
				// calls no loginFinish.
				ElneraInternal.doLogin(RegisterActivity.this, url, pw, ElneraSDK.reg_Result ? null : listener, new ElneraInternal.Done() {
					public void done(boolean ok) {
						if (ok) {
							if (!ElneraSDK.reg_Result) {
								// LoginActivity reads this in onActivityResult and closes as
								// logged in.
								setResult(RESULT_OK);
							} else if (!fromLogin) {
								// Passes the original fromContext on, so that the login screen's
								// register button reaches the same context again.
								LoginActivity.startMe(RegisterActivity.this, mContext, listener);
							}
							finish();
						}
					}
				});
			}
		});
	}
}
