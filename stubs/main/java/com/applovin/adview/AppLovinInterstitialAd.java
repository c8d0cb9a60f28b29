// Stand-in for the AppLovin ad SDK: logs the ad it would show.
package com.applovin.adview;

import android.app.Activity;
import android.util.Log;

public class AppLovinInterstitialAd {

	public static void show(Activity activity) {
		Log.d("AD", "AppLovin interstitial");
	}
}
