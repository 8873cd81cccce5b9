// Stand-in for the ShareSDK bridge, which can't be had here: it logs what it was asked.
package cn.sharesdk;

import android.util.Log;

public class ShareSDKUtils {
	public static void prepare() {
		Log.i("ShareSDKUtils", "prepare");
	}
}
