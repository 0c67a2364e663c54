/*
 * Logs instead of reporting to Adjust; attribution is always Organic.
 */
package com.adjust.sdk;

import android.util.Log;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Adjust ad-attribution service, which is not rebuilt: it logs what it is handed
 * under the tag "Adjust". It reaches no attribution server, so the install came from no campaign.
 */
public class Adjust {
	static final String TAG = "Adjust";

	public static void trackEvent(String name, Map<String, String> parameters) {
		Log.i(TAG, "trackEvent " + name + " " + parameters);
	}

	public static void onResume() {
		Log.i(TAG, "onResume");
	}

	public static void onPause() {
		Log.i(TAG, "onPause");
	}

	public static Map<String, String> getAttribution() {
		return Collections.singletonMap("network", "Organic");
	}
}
