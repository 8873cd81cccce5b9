// Stand-in for China Mobile's billing SDK: no payment is made here, so doBilling answers unpaid
// (code 2, failed) for the item asked for; only a test changes the answer.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GameInterface {
	private static final String TAG = "GameInterface";
	private static int answer = 2;

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object obj);
	}

	public static void initializeApp(Activity activity) {
		Log.i(TAG, "initializeApp");
	}

	public static void doBilling(Context context, int payMode, int repeatMode, String billingIndex,
			String cpParam, IPayCallback callback) {
		Log.i(TAG, "doBilling " + billingIndex);
		// This calls back at once, whereas China Mobile's SDK first shows its payment screen.
		callback.onResult(answer, billingIndex, null);
	}
}
