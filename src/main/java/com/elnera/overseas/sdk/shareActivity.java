/*
 * Posts a share through the Facebook feed dialog. startMe stores the share fields in static fields
 * and starts the activity. onCreate opens the active session, allowing login UI, and the dialog is
 * built only once the session is open. onActivityResult passes a login result to the session and
 * shows the dialog again if the session is open. When the dialog completes, the outcome is logged
 * and the activity finishes.
 */
package com.elnera.overseas.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.elnera.overseas.debug.ZqDebug;

public class shareActivity extends Activity {
	public static ElneraSDKInterface _callback;	
	/**
	 * These values travel in static fields rather than the intent, so the latest startMe call
	 * decides what onCreate shares.
	 */
	static String my_title ;
	static String my_caption ;
	static String my_description ;
	static String my_link ;
	static String my_pictureUrl ;
	/**
	 * The most recently created instance; the dialog's completion listener finishes this one.
	 */
	static Activity activity;
    private static Context mContext;
    

	/*用于Activity之间跳转，最基本的跳转*/
	public static void startMe(Context baseContext,String title ,String caption,String description,String link ,String pictureUrl,ElneraSDKInterface callback ) {
		_callback = callback;
		my_title = title;
		my_caption = caption;
		my_description = description;
		my_link = link;
		my_pictureUrl = pictureUrl;
		Intent i = new Intent(baseContext, shareActivity.class);
		baseContext.startActivity(i);
		mContext = baseContext;
	}
	
	/**
	 * 启动后打开分享窗口
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZqDebug.debug("ZQSDK", "shareActivity");
		activity = this;
		publishFeedDialog(this,my_title, my_caption, my_description, my_link, my_pictureUrl);
	}

	/**
	 * 显示分享窗口，授权成功后提交分享信息
	 */
	public static void publishFeedDialog(final Activity current,final String title ,final String caption,final String description,final String link ,final String pictureUrl) {
		// The status callback shows the feed dialog only when the session is open; other session
		// states do nothing.
		Session.openActiveSession(current, true, new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception e) {
				if (session.isOpened()) {
					Bundle params = new Bundle();
					params.putString("name", title);
					params.putString("caption", caption);
					params.putString("description", description);
					params.putString("link", link);
					params.putString("picture", pictureUrl);
					WebDialog feedDialog = new WebDialog.FeedDialogBuilder(
							current, Session.getActiveSession(), params)
							.setOnCompleteListener(new WebDialog.OnCompleteListener() {
								@Override	
								public void onComplete(Bundle values,FacebookException error) {
									// Outcomes are only logged: a post id means posted; a null
									// post id or a cancel exception means cancelled; any other
									// error is logged as a failure.
									if (error == null) {
										final String postId = values.getString("post_id");
										if (postId != null) {
											ZqDebug.debug("ZQSDK", "Posted");
										} else {
											ZqDebug.debug("ZQSDK", "Publish cancelled");
										}
									} else if (error instanceof FacebookOperationCanceledException) {
										ZqDebug.debug("ZQSDK", "Publish cancelled");
									} else {
										ZqDebug.debug("ZQSDK", "Error posting story");
									}
									// Runs in every outcome, so the activity always closes once
									// the dialog completes.
									activity.finish();
								}
							}).build();
					feedDialog.show();
				} 
			}
		});
	}
	
	/**
	 * 回调中，将Intent传递给Session
	 */
	@Override
	public void onActivityResult(int requestCode,int resultCode,final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Passing the result lets the session finish a login started by openActiveSession
			// before the dialog is shown.
			Session.getActiveSession().onActivityResult(shareActivity.this,requestCode, resultCode, data);
			if (Session.getActiveSession() != null && Session.getActiveSession(). isOpened()) {
				publishFeedDialog(this, my_title, my_caption, my_description, my_link, my_pictureUrl);
			}
			
	}
	

}
