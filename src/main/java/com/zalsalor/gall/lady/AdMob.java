/*
 * Counts how often the ad opens a full screen, which this code treats as a click, and after three
 * within five minutes removes the ad view's children and stores "adCheck" = true with the time in
 * preferences. Each later onReceiveAd reads those two values and keeps removing the ad until ten
 * minutes have passed, then clears the flag. The click counters are static, so every instance in
 * the process shares one window.
 */
package com.zalsalor.gall.lady;

import android.content.Context;
import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class AdMob implements AdListener {
	
	/**
	 * A value of 0 means no counting window is open; the next click starts one.
	 */
	private static long firstClickTime = 0;
	private static int clickCount = 0;
	
	private AdView adView = null;
	private Context context = null;
	
	public AdMob(AdView adView, Context context) {
		this.adView = adView;
		this.context = context;
	}
	
	@Override
	public void onDismissScreen(Ad arg0) {}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {}

	@Override
	public void onLeaveApplication(Ad arg0) {}

	@Override
	public void onPresentScreen(Ad arg0) {
		// Trace: first click sets the window start with count 1, the second makes 2, and the third
		// inside five minutes makes 3, which removes the ad and zeroes both fields. A click more
		// than five minutes after the start restarts the window at count 1.
		clickCount++;
    	long currentTime;
		if(firstClickTime == 0) {
    		firstClickTime = System.currentTimeMillis();
    	} else {
    		currentTime = System.currentTimeMillis();
    		if(currentTime - firstClickTime > (1000 * 60 * 5)) {
    			clickCount = 1;
    			firstClickTime = System.currentTimeMillis();
    			Log.i("Time", "초기화");
    		}
    		if(currentTime - firstClickTime < (1000 * 60 * 5)) {
    			if(clickCount == 3) {
    				clickCount = 0;
    				firstClickTime = 0;
    				adView.removeAllViews();
    				SharedPreInfoMng.setPreferenceBoolean(context, "adCheck", true);
    				SharedPreInfoMng.setPreferenceLong(context, "lastTime", currentTime);
    				Log.i("Time", "광고닫힘");
    			}
    		}
    	}
	}

	@Override
	public void onReceiveAd(Ad arg0) {
		boolean adCheck = SharedPreInfoMng.getPreferenceBoolean(context, "adCheck");
		long lastTime = SharedPreInfoMng.getPreferenceLong(context, "lastTime");
		long currentTime = System.currentTimeMillis();
		// With the flag set and lastTime eleven minutes old, only the flag is cleared and this ad
		// stays; at nine minutes the ad is removed again.
		if(adCheck && (currentTime - lastTime > (1000 * 60 * 10))) {
			SharedPreInfoMng.setPreferenceBoolean(context, "adCheck", false);
		} else if(adCheck) {
			adView.removeAllViews();
		}
	}
}
