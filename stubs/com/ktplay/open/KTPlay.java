// Stand-in for the KTPlay community SDK, which can't be had here: each call logs what it was asked.
package com.ktplay.open;

import android.app.Activity;
import android.util.Log;

public class KTPlay {
	private static final String TAG = "KTPlay";

	public static void startWithAppKey(Activity activity, String appKey, String appSecret) {
		Log.i(TAG, "startWithAppKey " + appKey);
	}

	public static void onResume(Activity activity) {
		Log.i(TAG, "onResume");
	}

	public static void onPause(Activity activity) {
		Log.i(TAG, "onPause");
	}

	public static void show() {
		Log.i(TAG, "show");
	}
}
