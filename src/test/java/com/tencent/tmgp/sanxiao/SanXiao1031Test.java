/*
 * Tests start the app from its launcher entry under Robolectric, then call SanXiao1031's static
 * entry points from a separate thread, as the native game would. launch resets the static
 * m_carrier and sets the TelephonyManager subscriber id before building the activity, so each test
 * gets a carrier chosen again from that IMSI. fromNative runs a call on a new thread, joins it,
 * idles the main looper and returns what was printed to System.out, whose lines show which native
 * callbacks were reached. The SDK classes log each call under their own tag, which logged() reads
 * back. expect sets a billing class's private static answer, orders item 001, and checks the
 * callbacks reached and the latest toast.
 */
package com.tencent.tmgp.sanxiao;

import static android.view.KeyEvent.*;
import static java.util.Arrays.asList;
import static java.util.stream.Collectors.joining;
import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import com.unicom.dcLoader.Utils;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The app as its host starts it and as the native game side calls it. */
@RunWith(RobolectricTestRunner.class)
public class SanXiao1031Test {
	@Test
	public void launcherShowsTheGameWithTheWebLayoutOnTop() throws Exception {
		// With no IMSI the carrier resolves to 0, as the next test checks, so neither
		// GameInterface nor EgamePay logs anything here.
		Activity game = launch(null).get();
		ViewGroup content = game.findViewById(android.R.id.content);
		// The engine view is the content's first child, and the web layout is added to the same
		// content view.
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertSame(content, SanXiao1031.m_webLayout.getParent());
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) SanXiao1031.m_webLayout.getLayoutParams();
		DisplayMetrics dm = game.getResources().getDisplayMetrics();
		assertEquals(dm.widthPixels, params.width);
		// The height uses integer division, so a 1100-pixel-high display gives 1000; the width
		// spans the whole screen.
		assertEquals(dm.heightPixels * 10 / 11, params.height);
		assertEquals(Gravity.TOP, params.gravity);
		// Each SDK's first log shows it was started during setup; JPush is taken out of debug mode
		// before init.
		assertEquals("init com.tencent.tmgp.sanxiao", logged("MobClickCppHelper").get(0));
		assertEquals(asList("setDebugMode false", "init com.tencent.tmgp.sanxiao"), logged("JPushInterface").subList(0, 2));
		assertEquals(asList("prepare"), logged("ShareSDKUtils"));
		assertEquals("startWithAppKey YOUR_KTPLAY_APP_KEY", logged("KTPlay").get(0));
	}

	@Test
	public void carrierIsPickedFromTheImsiPrefixAndNoneOrdersNothing() throws Exception {
		// Each row holds an IMSI, the carrier code expected for it, and the one billing SDK that
		// should log at launch, or an empty string when neither checked SDK should.
		String[][] picks = {{"46000", "5", "GameInterface"}, {"46002", "5", "GameInterface"},
				{"46007", "5", "GameInterface"}, {"46001", "2", ""}, {"46003", "4", "EgamePay"}, {"31026", "0", ""},
				{null, "0", ""}};
		for (String[] pick : picks) {
			// Cleared for each row so that logs from the previous launch can't satisfy this row's
			// SDK checks.
			ShadowLog.clear();
			launch(pick[0]);
			// The IMSI is the assertion message, so a failure names its row.
			assertEquals(pick[0], Integer.parseInt(pick[1]), SanXiao1031.getTelSubscriberId());
			for (String billing : new String[] {"GameInterface", "EgamePay"}) {
				// At most one of the two SDKs may log for a carrier; for 46001, unknown prefixes
				// and null, neither does.
				assertEquals(pick[0], pick[2].equals(billing), !logged(billing).isEmpty());
			}
		}
		// The last row leaves the carrier at 0, so an order prints only its start and end markers
		// and reaches no callback.
		assertEquals("buybuybuy>>>>>>>>>>>>>>>>>>>>start:appid>>>appKey\nbuybuybuy>>>>>>>>>>>>>>>>>>>>end\n",
				fromNative(() -> SanXiao1031.orderBilling("appid", "appKey", "001")));
	}

	@Test
	public void chinaMobileSucceedsOnCodeOneAlone() throws Exception {
		launch("46000");
		// Code 1 is the only success; codes 2 and 3 both fail, and none of them shows a toast.
		expect(GameInterface.class, new Object[][] {{1, "orderSuccess", null}, {3, "orderFaild", null},
				{2, "orderFaild", null}});
		// Index 1, because launch already logged under this tag, as the carrier test checks.
		assertEquals("doBilling 001", logged("GameInterface").get(1));
	}

	@Test
	public void unicomFlagsReachTheirCallbacksAndToasts() throws Exception {
		launch("46001");
		// Flags 9 and 15 both succeed but show different toasts, and only flag 15's toast includes
		// the SDK's description. Flags 2 and 3 fail with a toast, 6 fails without one, and 7
		// reaches no callback, so order() returns "".
		expect(Utils.class, new Object[][] {{9, "orderSuccess", "\u652f\u4ed8\u6210\u529f"},
				{15, "orderSuccess", "\u652f\u4ed8\u6210\u529f\uff0cflag 15"},
				{2, "orderFaild", "\u652f\u4ed8\u5931\u8d25\uff0cflag 2"}, {6, "orderFaild", null}, {7, "", null},
				{3, "orderFaild", "\u652f\u4ed8\u53d6\u6d88\uff0cflag 3"}});
		// Index 0, because Utils logs only in pay, so launch adds nothing under this tag.
		assertEquals("pay 001", logged("Utils").get(0));
	}

	@Test
	public void telecomSuccessCancelAndFailure() throws Exception {
		launch("46003");
		// The failure toast carries the literal text null and the SDK's error code -1; success and
		// cancel show no toast.
		expect(EgamePay.class, new Object[][] {{"paid", "orderSuccess", null}, {"cancel", "orderFaild", null},
				{"failed", "orderFaild", "\u9053\u5177null\u652f\u4ed8\u5931\u8d25\uff1a\u9519\u8bef\u4ee3\u7801\uff1a-1"}});
		// Index 1, because launch already logged under this tag, as the carrier test checks.
		assertEquals("pay 001", logged("EgamePay").get(1));
	}

	@Test
	public void webPageOpensInTheWebLayoutAndIsRemoved() throws Exception {
		launch(null);
		// The call is made from a non-UI thread, as native code would make it; the checks below
		// run after the main looper has been idled.
		fromNative(() -> SanXiao1031.openWebView("http://localhost/news"));
		WebView page = SanXiao1031.m_webView;
		assertEquals("http://localhost/news", shadowOf(page).getLastLoadedUrl());
		// The WebView is not a direct child of m_webLayout; it sits one container deeper.
		assertSame(SanXiao1031.m_webLayout, page.getParent().getParent());
		fromNative(SanXiao1031::removeWebView);
		// Removing the page leaves the web layout empty and destroys the page.
		assertEquals(0, SanXiao1031.m_webLayout.getChildCount());
		assertTrue(shadowOf(page).wasDestroyCalled());
	}

	@Test
	public void outsideWebAsksTheSystemToViewTheUrl() throws Exception {
		Activity game = launch(null).get();
		fromNative(() -> SanXiao1031.openOutsideWeb("http://localhost/help"));
		// getNextStartedActivity consumes the recorded intent, so it can be read only once.
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/help", view.getDataString());
	}

	@Test
	public void feedbackOpensTheFeedbackScreen() throws Exception {
		Activity game = launch(null).get();
		fromNative(SanXiao1031::openFeedback);
		assertEquals("com.umeng.fb.FEEDBACK", shadowOf(game).getNextStartedActivity().getAction());
	}

	@Test
	public void socialWebShowsTheCommunity() throws Exception {
		launch(null);
		fromNative(SanXiao1031::openSocialWeb);
		assertTrue(logged("KTPlay").contains("show"));
	}

	@Test
	public void firstBackPressAsksForAnotherAndOtherKeysGoOn() throws Exception {
		Activity game = launch(null).get();
		// Returning false means the activity does not consume the key; the menu key shows no
		// toast.
		assertFalse(game.onKeyDown(KEYCODE_MENU, new KeyEvent(ACTION_DOWN, KEYCODE_MENU)));
		assertNull(ShadowToast.getTextOfLatestToast());
		// The first back press is not consumed either and only shows a toast; a second press is
		// not exercised here.
		assertFalse(game.onKeyDown(KEYCODE_BACK, new KeyEvent(ACTION_DOWN, KEYCODE_BACK)));
		assertEquals("\u518d\u6309\u4e00\u6b21\u9000\u51fa\u6e38\u620f", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pauseAndResumeReachJPushAndKTPlay() throws Exception {
		ActivityController<? extends Activity> game = launch(null);
		// Cleared after setup so that only the pause and resume calls remain under these tags.
		ShadowLog.clear();
		game.pause().resume();
		assertEquals(asList("onPause", "onResume"), logged("JPushInterface"));
		assertEquals(asList("onPause", "onResume"), logged("KTPlay"));
	}

	private static void expect(Class<?> billing, Object[][] answers) throws Exception {
		for (Object[] answer : answers) {
			set(billing, "answer", answer[0]);
			// Reset before each order so that an earlier toast can't pass for this one; an
			// expected null then means no toast was shown.
			ShadowToast.reset();
			assertEquals(answer[1], order());
			assertEquals(answer[2], ShadowToast.getTextOfLatestToast());
		}
	}

	/** The carrier of a new process, or what a billing stand-in answers. */
	private static void set(Class<?> owner, String name, Object value) throws Exception {
		// Only fields declared on the class itself are found, and null as the target means they
		// must be static.
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Starts the app from its launcher entry, as a new process with this SIM's IMSI. */
	private static ActivityController<? extends Activity> launch(String imsi) throws Exception {
		set(SanXiao1031.class, "m_carrier", 0);
		Context context = RuntimeEnvironment.getApplication();
		// The IMSI is set before the activity is built, because billing is chosen during launch.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
		// Resolving the launcher from the manifest makes the test start whatever activity the app
		// declares there.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<?> launcher = Class.forName(intent.getComponent().getClassName());
		// setup() takes the activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup();
	}

	/** Calls from a game thread, runs the UI thread's queue, returns what was printed. */
	private static String fromNative(Runnable call) throws Exception {
		// System.out is swapped only for this call and restored in finally, even when the call
		// throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			// A separate thread means that any work the entry point hands to the UI thread waits
			// in the main looper's queue.
			Thread game = new Thread(call);
			game.start();
			game.join();
			// Runs what the call posted to the main looper while its output is still being
			// captured.
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/** Orders item 001; returns the native callbacks that it reached. */
	private static String order() throws Exception {
		String printed = fromNative(() -> SanXiao1031.orderBilling("appid", "appKey", "001"));
		// Keeps only lines starting with order, such as orderSuccess, joined by spaces; when no
		// callback is reached it returns "".
		return Arrays.stream(printed.split("\n")).filter(line -> line.startsWith("order")).collect(joining(" "));
	}

	private static List<String> logged(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(toList());
	}
}
