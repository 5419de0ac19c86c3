/*
 * Keeps one cache file per url hash in the cache dir. loadImage answers from that file when it
 * exists; otherwise it fetches on a new thread and calls back on the main thread.
 */
package com.syvinex.sdk.offlinegame.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads images by url into the app's cache dir, so a loaded image stays there for later loaders.
 */
public class ImageLoader {
	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap, ImageView view);
	}

	private final Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * Returns the cached bitmap at once. Else returns null, loads the image off the main thread and
	 * calls back on the main thread once it is cached.
	 */
	public Bitmap loadImage(final String url, final ImageView view, final ImageCallback callback) {
		// Urls with equal hashCode share a file; a hash of -1 gives img_ffffffff.
		final File file = new File(context.getCacheDir(), "img_" + Integer.toHexString(url.hashCode()));
		if (file.exists()) {
			return BitmapFactory.decodeFile(file.getPath());
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					// Writing to .tmp and renaming only after a good decode means an unfinished or
					// unreadable download never looks cached.
					File tmp = new File(file.getPath() + ".tmp");
					InputStream in = new URL(url).openStream();
					FileOutputStream out = new FileOutputStream(tmp);
					byte[] buff = new byte[4096];
					for (int n; (n = in.read(buff)) != -1;) {
						out.write(buff, 0, n);
					}
					out.close();
					in.close();
					final Bitmap bitmap = BitmapFactory.decodeFile(tmp.getPath());
					// A failed decode or rename deletes the temp file and skips the callback.
					if (bitmap == null || !tmp.renameTo(file)) {
						SdkHelper.log("图片无法读取: " + url);
						tmp.delete();
						return;
					}
					handler.post(new Runnable() {
						public void run() {
							callback.imageLoaded(bitmap, view);
						}
					});
				} catch (Exception e) {
					// Network and file errors are only logged, and the callback is then never
					// called.
					SdkHelper.log("下载图片出错: " + e);
				}
			}
		}).start();
		return null;
	}
}
