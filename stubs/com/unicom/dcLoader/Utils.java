// Stand-in for China Unicom's billing SDK: no payment is made here, so pay answers unpaid (flag 3,
// cancelled) for the item asked for; only a test changes the answer.
package com.unicom.dcLoader;

import android.content.Context;
import android.util.Log;

public class Utils {
	private static final Utils instance = new Utils();
	private static int answer = 3;

	public interface UnipayPayResultListener {
		void PayResult(String paycode, int flag, String desc);
	}

	public static Utils getInstances() {
		return instance;
	}

	public void pay(Context context, String paycode, UnipayPayResultListener listener) {
		Log.i("Utils", "pay " + paycode);
		listener.PayResult(paycode, answer, "flag " + answer);
	}
}
