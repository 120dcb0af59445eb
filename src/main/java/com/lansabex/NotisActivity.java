package com.lansabex;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shown after a payment: it waits one second on a separate thread, then on the UI thread takes the
 * player back to the game underneath.
 */
public class NotisActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(new Runnable() {
					public void run() {
						finish();
					}
				});
			}
		}.start();
	}
}
