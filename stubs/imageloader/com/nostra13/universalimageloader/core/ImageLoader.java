// Stand-in for the early Universal Image Loader API that the app calls (Maven serves only later,
// different releases): this is not the library, just enough of it, written for this project.
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images over HTTP on a pool of threads, decodes them, keeps them in memory and, when
 * the options ask, in the app's cache dir, and shows them in their ImageView.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	private static ImageLoader instance;

	private ImageLoaderConfiguration configuration;
	private ExecutorService executor;
	private LruCache<String, Bitmap> memoryCache;
	private File discCache;
	private boolean logging;
	/** The URL that each view is waiting for: a recycled list row shows only its latest one. */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** The first configuration stays: the activities call init again each time they are created. */
	public synchronized void init(final ImageLoaderConfiguration configuration) {
		if (this.configuration != null) {
			return;
		}
		this.configuration = configuration;
		executor = Executors.newFixedThreadPool(configuration.threadPoolSize, runnable -> {
			Thread thread = new Thread(runnable, TAG);
			thread.setPriority(configuration.threadPriority);
			thread.setDaemon(true);
			return thread;
		});
		memoryCache = new LruCache<String, Bitmap>(configuration.memoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
		discCache = new File(configuration.context.getCacheDir(), "images");
	}

	public void enableLogging() {
		logging = true;
	}

	/** Called on the main thread; the listener hears of the load there too. */
	public void displayImage(final String uri, final ImageView imageView, final DisplayImageOptions options,
			final ImageLoadingListener listener) {
		views.put(imageView, uri);
		listener.onLoadingStarted();
		Bitmap cached = memoryCache.get(uri);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			listener.onLoadingComplete();
			return;
		}
		final Handler mainThread = new Handler(Looper.getMainLooper());
		executor.execute(() -> {
			final Bitmap bitmap = load(uri, options);
			mainThread.post(() -> {
				if (!uri.equals(views.get(imageView))) {
					return;
				}
				views.remove(imageView);
				if (bitmap == null) {
					listener.onLoadingFailed();
				} else {
					imageView.setImageBitmap(bitmap);
					listener.onLoadingComplete();
				}
			});
		});
	}

	private Bitmap load(String uri, DisplayImageOptions options) {
		File file = new File(discCache, Integer.toHexString(uri.hashCode()) + "-" + uri.length());
		try {
			byte[] data;
			if (options.cacheOnDisc && file.isFile()) {
				data = Files.readAllBytes(file.toPath());
			} else {
				data = download(uri);
				if (options.cacheOnDisc) {
					saveOnDisc(file, data);
				}
			}
			// Decodes at the image's full size, whereas the library scales the bitmap down to fit
			// the view first.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			if (bitmap != null && options.cacheInMemory) {
				memoryCache.put(uri, bitmap);
			}
			if (logging) {
				Log.d(TAG, (bitmap == null ? "not an image: " : "loaded: ") + uri);
			}
			return bitmap;
		} catch (IOException e) {
			if (logging) {
				Log.w(TAG, "failed: " + uri, e);
			}
			return null;
		}
	}

	private byte[] download(String uri) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
		connection.setReadTimeout(configuration.httpReadTimeout);
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		} finally {
			connection.disconnect();
		}
	}

	/** Empties the folder first when the new file would take it past discCacheSize. */
	private synchronized void saveOnDisc(File file, byte[] data) throws IOException {
		discCache.mkdirs();
		File[] files = discCache.listFiles();
		long size = data.length;
		for (File cached : files) {
			size += cached.length();
		}
		// Once the limit is passed this deletes every cached file, where the library's
		// size-limited disc cache removes only its oldest files until the new one fits.
		if (size > configuration.discCacheSize) {
			for (File cached : files) {
				cached.delete();
			}
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}
}
