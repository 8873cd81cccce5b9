/*
 * Hosts a Cocos2d-x game activity and bridges native game code to Android services: analytics,
 * push, sharing, a social overlay, in-app payment, feedback and web views. onCreate stores the
 * activity in static fields, adds a web-view container over the top of the screen, starts the SDKs
 * and picks a billing path from the SIM's IMSI prefix into m_carrier. Native code later calls the
 * static methods, which read that shared state and mostly post their UI work with runOnUiThread.
 * Each payment path reports back to native code through orderSuccess or orderFaild. onCreate must
 * therefore run before any static method is called.
 */
package com.tencent.tmgp.sanxiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.ShareSDKUtils;

import com.ktplay.open.KTPlay;
import com.umeng.fb.FeedbackAgent;
import com.umeng.mobclickcpp.MobClickCppHelper;
import com.unicom.dcLoader.Utils;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class SanXiao1031 extends Cocos2dxActivity{
	private static SanXiao1031 sanxiao;
    private static Context mcontext;
    /**
     * Time of the last back press that showed the exit hint; it starts at zero, so the first press
     * always shows the hint.
     */
    private long mkeyTime = 0;
    /**
     * Assigned in onCreate; every static method below dereferences it, so calling one before
     * onCreate throws a NullPointerException.
     */
    public static Activity activity;
    public static LinearLayout m_topLayout;
    public static WebView m_webView;
    public static FrameLayout m_webLayout;
    
	static {
		// Loaded when the class initialises, so the native methods at the end of the class can be
		// linked before native code calls into them.
		System.loadLibrary("KTPlay");
		System.loadLibrary("KTAccountmanager");
		System.loadLibrary("KTFriendship");
		System.loadLibrary("KTLeaderboard");
		
        System.loadLibrary("cocos2dcpp");
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        MobClickCppHelper.init(this);
        
        activity = this;
 	   	sanxiao = this;
        mcontext = this;
 	   
        m_webLayout = new FrameLayout( this );
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
   	
    	// The web container spans the full width and 10/11 of the height, pinned to the top; e.g.
    	// a 1920 px tall screen gives 1920*10/11 = 1745 px after integer division.
    	FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams( dm.widthPixels, (dm.heightPixels*10/11) );
    	lytp.gravity = Gravity.TOP;
        addContentView(m_webLayout,lytp);
           	        
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        
        ShareSDKUtils.prepare();
        
        KTPlay.startWithAppKey(this, "YOUR_KTPLAY_APP_KEY", "YOUR_KTPLAY_APP_SECRET");
        
        
        // Pick the billing channel from the carrier prefix of the IMSI
        TelephonyManager telManager = (TelephonyManager) this
        		.getSystemService(Context.TELEPHONY_SERVICE);
        // m_carrier stays 0 when the IMSI is null or has no listed prefix, and then no billing is set
        // up.
        String imsi = telManager.getSubscriberId();
        // Only the last assignment in each branch counts: 46000, 46002 and 46007 leave 5, 46001
        // leaves 2, and 46003 leaves 4, which are the three values the billing code checks.
        if (imsi != null) {
     	   if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
     		   m_carrier = 1;
     		   System.out.println("\u6211\u662f>>>>>>>>>>>>>>>>>>>>\u4e2d\u56fd\u79fb\u52a8\u7f51\u7edc");
     		   
     		  m_carrier = 5;
     	   } else if (imsi.startsWith("46001")) {
     		   m_carrier = 2;
     		   System.out.println("\u6211\u662f>>>>>>>>>>>>>>>>>>>>\u4e2d\u56fd\u8054\u901a\u7f51\u7edc");
     	   } else if (imsi.startsWith("46003")) {
     		   m_carrier = 3;
     		   System.out.println("\u6211\u662f>>>>>>>>>>>>>>>>>>>>\u4e2d\u56fd\u7535\u4fe1\u7f51\u7edc");
     		   
     		  m_carrier = 4;
     	   }
        }
        
        // Carrier 2 needs no set-up here; its payment goes through Utils.getInstances() in
        // orderBilling.
        if (m_carrier == 5) {
			GameInterface.initializeApp(activity);
		} else if (m_carrier == 2) {
			
		} else if (m_carrier == 4) {
			EgamePay.init(this);
		}
       
    }
	
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ){
		boolean result = false;
		
		// A press more than 2000 ms after the stored time shows a toast and stores the new time,
		// and a press within 2000 ms finishes and exits the process; e.g. presses at 10000 and
		// 11500 ms differ by 1500, so the second one exits.
		if(keyCode == KeyEvent.KEYCODE_BACK ){
			if (System.currentTimeMillis() - mkeyTime  > 2000){
				mkeyTime  = System.currentTimeMillis();
				Toast.makeText( this,  "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u6e38\u620f", Toast.LENGTH_LONG).show();
				
			}else{
				finish();
				System.exit(0);
			}		
		}else{
			result  = super.onKeyDown ( keyCode, event);
		}
		
		return result;
	}
	
	@Override
 	protected void onResume() {
 	    super.onResume();

 	    // Forwards lifecycle events to JPush and KTPlay; onPause below does the same in the
 	    // matching order.
 	    JPushInterface.onResume(this);
 	   KTPlay.onResume(this);
 	   
 	}
 	
 	@Override
 	protected void onPause() {
 	    super.onPause();
 	    
 	    JPushInterface.onPause(this);
 	   KTPlay.onPause(this);
 	}
	
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// Requests a 5-6-5 RGB colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
		// stencil buffer.
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    		return glSurfaceView;
	}
	
	
	/**
	 * Result code 1 calls orderSuccess, while 2 and every other code call orderFaild, so each
	 * callback reaches native code exactly once.
	 */
	static final GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
		@Override
		public void onResult(int resultCode, String billingIndex, Object obj) {
			String result;
			switch (resultCode) {
			case 1:
				result = "\u8d2d\u4e70\u9053\u5177\uff1a[" + billingIndex + "] \u6210\u529f\uff01";
				orderSuccess();
				break;
			case 2:
				result = "\u8d2d\u4e70\u9053\u5177\uff1a[" + billingIndex + "] \u5931\u8d25\uff01";
				orderFaild();
				break;
			default:
				result = "\u8d2d\u4e70\u9053\u5177\uff1a[" + billingIndex + "] \u53d6\u6d88\uff01";
				orderFaild();
				break;
			}
			
		}
	};
	
	/**
	 * Static, so it keeps the value set by the most recent onCreate; orderBilling and
	 * getTelSubscriberId read it.
	 */
	private static int m_carrier;
	/**
	 * Called from native code. It only queues the payment on the UI thread, so the "end" log
	 * prints before any result. appid and appKey are only logged. If m_carrier is not 5, 2 or 4,
	 * nothing happens.
	 */
	public static void orderBilling(String appid, String appKey, final String productId){
		System.out.println("buybuybuy>>>>>>>>>>>>>>>>>>>>start:" + appid + ">>>" + appKey);
		if (m_carrier == 5) {
			System.out.println("cmgame buybuybuy>>>>>>>>>>>>>>>>>>>>start:" + productId);
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					GameInterface.doBilling(activity, 2, 2, productId, null, payCallback );
				}
			});
		} else if (m_carrier == 2) {
			System.out.println("ChinaUnicom buybuybuy>>>>>>>>>>>>>>>>>>>>start:" + productId);
				
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Flags 9 and 15 count as success, and 2, 3 and 6 as failure; any other flag
					// calls neither native method. Because the values differ, at most one branch
					// runs.
					Utils.getInstances().pay(activity, productId, new Utils.UnipayPayResultListener() {
						
					 @Override
					 public void PayResult(String paycode, int flag, String desc) {
							
					 System.out.println("desc=" + desc);
					 if (flag == 9) {
					 Toast.makeText(activity, "\u652f\u4ed8\u6210\u529f", Toast.LENGTH_LONG).show();
					 orderSuccess();
					 }
					 if (flag == 15) {
						 Toast.makeText(activity, "\u652f\u4ed8\u6210\u529f\uff0c" + desc, Toast.LENGTH_LONG).show();
						 orderSuccess();
					 } else if (flag == 2) {
						 Toast.makeText(activity, "\u652f\u4ed8\u5931\u8d25\uff0c" + desc, Toast.LENGTH_LONG).show();
						 orderFaild();
					 } else if (flag == 3) {
						 Toast.makeText(activity, "\u652f\u4ed8\u53d6\u6d88\uff0c" + desc, Toast.LENGTH_LONG).show();
						 orderFaild();
					 } else if (flag == 6) {
						 orderFaild();
					   }
			  		}
					});
				}
			});
			
		} else if (m_carrier == 4) {
			System.out.println("ChinaTel buybuybuy>>>>>>>>>>>>>>>>>>>>start:" + productId);
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// EgamePay receives the product id under the "toolsAlias" key.
					HashMap < String , String > payParams  =  new  HashMap < String , String > (); 
					payParams.put ( "toolsAlias" , productId); 
					Pay(payParams);
				}
			});
		}
		
		System.out.println("buybuybuy>>>>>>>>>>>>>>>>>>>>end");
	}
	
	/**
	 * Every listener outcome ends in one native callback; a failure also shows a toast built from
	 * the "toolsDesc" entry and the error code.
	 */
	private static void Pay(HashMap < String , String > payParams) {  
	       EgamePay.pay(activity, payParams , new EgamePayListener() {
	           @Override
	           public void paySuccess(Map<String, String> params ) {	        	   
	        	   orderSuccess();
	           }
	  
	           @Override 
	           public void payFailed(Map < String, String > params , int errorInt ) { 
	        	   String desc = params.get("toolsDesc");
	               Toast.makeText(activity, "\u9053\u5177" + desc + "\u652f\u4ed8\u5931\u8d25\uff1a\u9519\u8bef\u4ee3\u7801\uff1a" + errorInt, Toast.LENGTH_LONG ).show(); 

	        	   orderFaild();
	           }
	  
	           @Override 
	           public void payCancel(Map < String, String > params ) { 
	        	   orderFaild();
	           } 
	       }); 
	   } 

	
	public static void openSocialWeb(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				KTPlay.show();
				
			}
        });
		 
	}
	
	/**
	 * Each call creates a new WebView and wrapper and adds them to m_webLayout; the statics keep
	 * only the newest pair, so removeWebView removes only the most recent one.
	 */
	public static void openWebView(final String url){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_webView = new WebView(activity);
				m_webView.loadUrl(url);
				m_topLayout = new LinearLayout(activity);
				m_topLayout.addView(m_webView);
				m_webLayout.addView(m_topLayout);
			}
        });
	}
	
	/**
	 * Detaches the wrapper from the container before destroying the WebView; it relies on the
	 * views stored by an earlier openWebView.
	 */
	public static void removeWebView(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_webLayout.removeView( m_topLayout );
				m_topLayout.destroyDrawingCache();
				m_topLayout.removeView( m_webView );
				m_webView.destroy();
				
			}
        });
	}
	
	/**
	 * Runs on the calling thread, unlike the web-view methods; if no app handles the URL,
	 * startActivity throws ActivityNotFoundException.
	 */
	public static void openOutsideWeb(String url){
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);  
		activity.startActivity(it);
	}
	
	public static void openFeedback(){
		// Uses the context stored in onCreate.
		FeedbackAgent agent = new FeedbackAgent(mcontext);
        agent.startFeedbackActivity();
	}
	
	/**
	 * Returns the carrier code 0, 2, 4 or 5 chosen in onCreate, not the IMSI itself.
	 */
	public static int getTelSubscriberId() {
		return m_carrier;
	}
	
	/**
	 * Implemented in the native library loaded by the static block; every payment listener above
	 * ends in one of these two calls.
	 */
	public static native void orderSuccess();
	public static native void orderFaild();
}
