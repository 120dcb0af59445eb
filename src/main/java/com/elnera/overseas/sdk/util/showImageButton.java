/*
 * Puts an image from the app's assets on an ImageButton, scaled to fit the button and drawn on a
 * transparent background.
 */
package com.elnera.overseas.sdk.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.ImageView.ScaleType;

import com.elnera.overseas.debug.ZqDebug;

import java.io.IOException;
import java.io.InputStream;

public class showImageButton {
	/** Shows the image from the app's assets on the button. */
	public void showButton(Context context, ImageButton button, String assetName) {
		try {
			InputStream in = context.getAssets().open(assetName);
			// decodeStream gives null for data it cannot decode, which leaves the button without
			// an image.
			button.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
			button.setScaleType(ScaleType.FIT_CENTER);
			button.setBackgroundColor(Color.TRANSPARENT);
		} catch (IOException e) {
			// A missing asset is only logged, and the button keeps its earlier image and look.
			ZqDebug.debug("ZQSDK", "no asset " + assetName);
		}
	}
}
