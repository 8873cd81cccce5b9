// Stand-in for Umeng's feedback SDK: it asks the host to open a feedback screen.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "startFeedbackActivity");
		context.startActivity(new Intent("com.umeng.fb.FEEDBACK"));
	}
}
