/*
 * Stand-in for Facebook SDK 3's feed dialog (sign-in and share service, not rebuilt): it shows the
 * post's fields with a Share button (android.R.id.button1) and a Cancel button (button2). Share
 * completes with a new post id; Cancel, or backing out, with FacebookOperationCanceledException.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

/**
 * Builds the whole dialog from local views, with nothing sent to Facebook, unlike the SDK, which
 * loads Facebook's feed page in a web view; complete() lets the listener hear only the first
 * outcome, and post ids come from one static counter ("post_1", then "post_2").
 */
public class WebDialog extends Dialog {
	private static int posts = 0;
	private OnCompleteListener listener;
	private boolean completed = false;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Context context, Bundle params, OnCompleteListener onCompleteListener) {
		super(context);
		listener = onCompleteListener;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (String key : new String[] {"name", "caption", "description", "link", "picture"}) {
			TextView field = new TextView(context);
			field.setText(key + ": " + params.getString(key));
			layout.addView(field);
		}
		Button share = new Button(context);
		share.setId(android.R.id.button1);
		share.setText("Share");
		share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle values = new Bundle();
				values.putString("post_id", "post_" + (++posts));
				complete(values, null);
			}
		});
		Button cancel = new Button(context);
		cancel.setId(android.R.id.button2);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		layout.addView(share);
		layout.addView(cancel);
		setContentView(layout);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				complete(new Bundle(), new FacebookOperationCanceledException("User canceled"));
			}
		});
	}

	private void complete(Bundle values, FacebookException error) {
		if (!completed) {
			completed = true;
			dismiss();
			listener.onComplete(values, error);
		}
	}

	public static class FeedDialogBuilder {
		private final Context context;
		private final Bundle params;
		private OnCompleteListener listener;

		/**
		 * The session is ignored here, while the SDK builder takes its access token from it.
		 */
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.params = parameters;
		}

		public FeedDialogBuilder setOnCompleteListener(OnCompleteListener onCompleteListener) {
			listener = onCompleteListener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, params, listener);
		}
	}
}
