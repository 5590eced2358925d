// Stand-in for the early Universal Image Loader API that the app calls (Maven serves only later,
// different releases): this is not the library, just enough of it, written for this project.
package com.nostra13.universalimageloader.core;

/** Told of one displayImage call's progress, always on the main thread. */
public interface ImageLoadingListener {
	void onLoadingStarted();

	void onLoadingFailed();

	void onLoadingComplete();
}
