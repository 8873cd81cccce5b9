// Stand-in for China Telecom's billing SDK: no payment is made here, so pay answers unpaid (failed,
// error -1) with the item's parameters; only a test changes the answer, to "paid" or "cancel".
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.util.Log;
import java.util.Map;

public class EgamePay {
	private static final String TAG = "EgamePay";
	private static String answer = "failed";

	public static void init(Activity activity) {
		Log.i(TAG, "init");
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		Log.i(TAG, "pay " + params.get("toolsAlias"));
		if (answer.equals("paid")) {
			listener.paySuccess(params);
		} else if (answer.equals("cancel")) {
			listener.payCancel(params);
		} else {
			listener.payFailed(params, -1);
		}
	}
}
