package com.lansabex;

import android.app.Activity;
import android.content.Context;

import com.testin.agent.a.AgentSettings;
import com.testin.agent.a.CrashHandler;

/**
 * Starts the crash-report agent: its context, its settings with the game's app key, and its
 * handler as the default one for uncaught exceptions.
 */
public class Liblyt {
	public static void init(Activity activity, String appKey) {
		Context context = activity.getApplicationContext();
		AgentSettings.context = context;
		AgentSettings.current = new AgentSettings(appKey, false);
		Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(context));
	}

	// The agent reports from its handler alone: the lifecycle needs nothing of it.
	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
