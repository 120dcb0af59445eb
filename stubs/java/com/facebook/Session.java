/*
 * Stand-in for Facebook SDK 3's Session (sign-in service, not rebuilt): opening the active session
 * signs in at once, as if the user had accepted the login screen.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class Session {
	private static Session active;
	private SessionState state = SessionState.OPENED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static Session getActiveSession() {
		return active;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		if (active == null || !active.isOpened()) {
			active = new Session();
		}
		callback.call(active, active.state, null);
		return active;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED;
	}

	public void closeAndClearTokenInformation() {
		state = SessionState.CLOSED;
	}

	/** The stand-in starts no login screen, so no result belongs to it. */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
