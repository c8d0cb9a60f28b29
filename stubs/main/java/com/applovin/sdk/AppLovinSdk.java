// Stand-in for the AppLovin ad SDK: no ad network can be reached here.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

	public static void initializeSdk(Context context) {
	}
}
