// Stand-in for the early Universal Image Loader API that the app calls (Maven serves only later,
// different releases): this is not the library, just enough of it, written for this project.
package com.nostra13.universalimageloader.core;

/** Where one displayImage call may keep the loaded image. */
public final class DisplayImageOptions {
	final boolean cacheInMemory;
	final boolean cacheOnDisc;

	private DisplayImageOptions(Builder builder) {
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisc = builder.cacheOnDisc;
	}

	/**
	 * Holds only the cache switches; the library's builder also sets placeholder images.
	 */
	public static class Builder {
		private boolean cacheInMemory;
		private boolean cacheOnDisc;

		public Builder cacheInMemory() {
			cacheInMemory = true;
			return this;
		}

		public Builder cacheOnDisc() {
			cacheOnDisc = true;
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
