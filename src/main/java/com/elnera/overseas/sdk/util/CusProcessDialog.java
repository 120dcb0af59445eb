/*
 * A ProgressDialog set up in one call with its message and whether the user can cancel it.
 */
package com.elnera.overseas.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

public class CusProcessDialog extends ProgressDialog {
	public CusProcessDialog(Context context, String msg, boolean cancelable) {
		super(context);
		setMessage(msg);
		setCancelable(cancelable);
	}
}
