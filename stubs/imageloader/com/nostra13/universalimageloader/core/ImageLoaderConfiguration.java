// Stand-in for the early Universal Image Loader API that the app calls (Maven serves only later,
// different releases): this is not the library, just enough of it, written for this project.
package com.nostra13.universalimageloader.core;

import android.content.Context;

/** The loader's settings: its threads, its caches' sizes in bytes and the HTTP read timeout. */
public final class ImageLoaderConfiguration {
	final Context context;
	final int threadPoolSize;
	final int threadPriority;
	final int memoryCacheSize;
	final long discCacheSize;
	final int httpReadTimeout;

	private ImageLoaderConfiguration(Builder builder) {
		context = builder.context;
		threadPoolSize = builder.threadPoolSize;
		threadPriority = builder.threadPriority;
		memoryCacheSize = builder.memoryCacheSize;
		discCacheSize = builder.discCacheSize;
		httpReadTimeout = builder.httpReadTimeout;
	}

	public static class Builder {
		private final Context context;
		private int threadPoolSize = 3;
		private int threadPriority = Thread.NORM_PRIORITY - 1;
		private int memoryCacheSize = 2000000;
		private long discCacheSize = 50000000;
		private int httpReadTimeout = 20000;

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public Builder threadPoolSize(int threadPoolSize) {
			this.threadPoolSize = threadPoolSize;
			return this;
		}

		public Builder threadPriority(int threadPriority) {
			this.threadPriority = threadPriority;
			return this;
		}

		public Builder memoryCacheSize(int memoryCacheSize) {
			this.memoryCacheSize = memoryCacheSize;
			return this;
		}

		public Builder discCacheSize(long discCacheSize) {
			this.discCacheSize = discCacheSize;
			return this;
		}

		public Builder httpReadTimeout(int httpReadTimeout) {
			this.httpReadTimeout = httpReadTimeout;
			return this;
		}

		/** The memory cache keeps one bitmap per URL, so it never holds several sizes of one image. */
		public Builder denyCacheImageMultipleSizesInMemory() {
			// An empty body in this stub; in the library this switches on removal of an image's
			// other cached sizes.
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(this);
		}
	}
}
