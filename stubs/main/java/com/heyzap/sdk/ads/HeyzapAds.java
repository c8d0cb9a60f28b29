// Stand-in for the Heyzap ad SDK: no ad network can be reached here.
package com.heyzap.sdk.ads;

import android.app.Activity;

public class HeyzapAds {

	public static void start(String publisherId, Activity activity) {
	}
}
