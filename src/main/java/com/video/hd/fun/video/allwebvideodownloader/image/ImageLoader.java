package com.video.hd.fun.video.allwebvideodownloader.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows video thumbnails. Each is made off the UI thread, kept in a MemoryCache and set on the UI
 * thread, unless the view has been given another path meanwhile (a recycled grid cell).
 */
public class ImageLoader {

	MemoryCache memoryCache = new MemoryCache();
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/** Shared by every loader: each grid makes a new one, and a pool of its own would never end. */
	static final ExecutorService executorService = Executors.newFixedThreadPool(2);
	Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/**
	 * The size is the cell's side; the view scales the thumbnail into it. The last two values are
	 * passed as 0 by the grid and not read.
	 */
	public void displayImage(final ImageView view, final String path, int size, int unused1, int unused2) {
		imageViews.put(view, path);
		Bitmap bitmap = memoryCache.get(path);
		view.setImageBitmap(bitmap);
		if (bitmap != null) {
			return;
		}
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				final Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
				if (thumbnail == null) {
					return;
				}
				memoryCache.put(path, thumbnail);
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (path.equals(imageViews.get(view))) {
							view.setImageBitmap(thumbnail);
						}
					}
				});
			}
		});
	}
}
