/*
 * Receives an icon from ImageLoader on the main thread once it has been downloaded and cached, and
 * sets it into the view handed to loadImage.
 */
package com.syvinex.sdk.offlinegame.notice;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.syvinex.sdk.offlinegame.util.ImageLoader;

/**
 * Shows a loaded notice icon in its view.
 */
class NoticeImageCallback implements ImageLoader.ImageCallback {
	final NoticeReceiver owner;

	NoticeImageCallback(NoticeReceiver owner) {
		this.owner = owner;
	}

	@Override
	public void imageLoaded(Bitmap bitmap, ImageView view) {
		view.setImageBitmap(bitmap);
	}
}
