// Stand-in for the Heyzap ad SDK: nothing can be fetched here, so no video is available unless a
// test sets available.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

public class VideoAd {

	public static boolean available;

	public static void fetch() {
	}

	public static boolean isAvailable() {
		return available;
	}

	public static void display(Activity activity) {
		Log.d("AD", "Heyzap video");
	}
}
