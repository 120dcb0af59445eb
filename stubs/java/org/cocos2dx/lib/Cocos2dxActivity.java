/*
 * Stand-in for the Cocos2d-x engine's activity (a host program, not rebuilt): it keeps the
 * running activity as the engine's context and runs GL-thread work on one worker thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;
	private static final ExecutorService glThread = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public static Context getContext() {
		return sContext;
	}

	public void runOnGLThread(Runnable pRunnable) {
		glThread.execute(pRunnable);
	}
}
