/*
 * Shows a URL in the SDK's own WebView screen. startMe, and subclasses such as PayActivity through
 * start, keep the callback in a static field and pass the URL as the "url" extra. onCreate loads
 * that URL with JavaScript enabled.
 */
package com.elnera.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a page in the SDK's own browser. Its close button calls webviewFinish when a listener was
 * given.
 */
public class WebViewActivity extends Activity {
	/**
	 * Shared with subclasses and replaced by each start; a null callback means closing reports
	 * nothing.
	 */
	static ElneraSDKInterface listener;

	public static void startMe(Context context, String url, ElneraSDKInterface callback) {
		start(context, WebViewActivity.class, url, callback);
	}

	/**
	 * screen lets a subclass reuse the same launch with its own activity class.
	 */
	static void start(Context context, Class<?> screen, String url, ElneraSDKInterface callback) {
		listener = callback;
		context.startActivity(new Intent(context, screen).putExtra("url", url));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(this, "layout", "webview_activity"));
		WebView webView = (WebView) findViewById(MResource.getIdByName(this, "id", "webview"));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
		findViewById(MResource.getIdByName(this, "id", "webview_close")).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen is finished first, then the game is told.
				finish();
				if (listener != null) {
					listener.webviewFinish();
				}
			}
		});
	}
}
