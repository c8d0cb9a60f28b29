/*
 * Shows one full-screen ad as soon as the activity is created. It starts the Heyzap and AppLovin
 * SDKs and asks Heyzap for a video, then loadAD plays that video if one is ready or else shows an
 * interstitial.
 */
package com.peltavel.sprayflowers;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;
import com.heyzap.sdk.ads.VideoAd;

import java.util.Random;

public class ADActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.ad);
		HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", this);
		VideoAd.fetch();
		AppLovinSdk.initializeSdk(this);
		loadAD();
	}

	private void loadAD() {
		if (VideoAd.isAvailable()) {
			VideoAd.display(this);
		} else {

			Random random = new Random();
			// nextInt(2) returns only 0 or 1, so each interstitial network is picked about half
			// the time.
			int ran = random.nextInt(2);
			if (ran == 0) {
				InterstitialAd.display(this);
			} else if (ran == 1) {
				AppLovinInterstitialAd.show(this);
			}
		}
	}
}
