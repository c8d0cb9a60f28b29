/*
 * Checks which ad ADActivity puts up on setup by collecting what the ad classes log under the tag
 * "AD", with the Heyzap video's readiness forced through VideoAd.available.
 */
package com.peltavel.sprayflowers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.heyzap.sdk.ads.VideoAd;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ADActivityTest {

	private static List<String> adsShown(boolean videoReady) {
		// The flag is static, so it outlives a test; each call sets it before building the
		// activity.
		VideoAd.available = videoReady;
		Robolectric.buildActivity(ADActivity.class).setup();
		return ShadowLog.getLogsForTag("AD").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	@Test
	public void showsTheVideoWhenOneIsReady() {
		assertEquals(List.of("Heyzap video"), adsShown(true));
	}

	@Test
	public void elseShowsOneOfTheTwoInterstitials() {
		List<String> ads = adsShown(false);
		assertEquals(1, ads.size());
		assertTrue(ads.get(0), List.of("Heyzap interstitial", "AppLovin interstitial").contains(ads.get(0)));
	}
}
