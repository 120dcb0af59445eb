/*
 * Shows the logged-in account's name, id and email from Users, each through a format string in the
 * host's resources. startMe must run first, because it keeps the callback statically for the back
 * button.
 */
package com.elnera.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.elnera.overseas.sdk.entity.Users;

/** The personal centre: the logged-in account. Its back button goes back to the game. */
public class PersonalActivity extends Activity {
	private static ElneraSDKInterface listener;

	public static void startMe(Context context, ElneraSDKInterface callback) {
		listener = callback;
		context.startActivity(new Intent(context, PersonalActivity.class));
	}

	/**
	 * Sets the TextView with resource id id to the string resource format filled with value; for
	 * example, a format "Name: %1$s" and the value "abc" give "Name: abc".
	 */
	private void show(String id, String format, String value) {
		((TextView) findViewById(MResource.getIdByName(this, "id", id))).setText(getString(MResource.getIdByName(this, "string", format), value));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(this, "layout", "personal_activity"));
		// Users holds empty strings until a login fills it, so before a login these show the
		// formats with empty values.
		show("person_name", "person_name_format", Users.getLogin_userName());
		show("person_id", "person_id_format", Users.getLogin_id());
		show("person_email", "person_email_format", Users.getEmail());
		findViewById(MResource.getIdByName(this, "id", "per_gamecenterback")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The game is told before the screen closes.
				listener.backToGame();
				finish();
			}
		});
	}
}
