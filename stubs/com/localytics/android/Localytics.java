/*
 * Only logs, unlike Localytics, which uploads events and sessions.
 */
package com.localytics.android;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Localytics analytics service, which is not rebuilt: it logs what it is handed
 * under the tag "Localytics".
 */
public class Localytics {
	static final String TAG = "Localytics";

	public static void tagEvent(String name, Map<String, String> attributes) {
		Log.i(TAG, "tagEvent " + name + " " + attributes);
	}

	public static void setIdentifier(String key, String value) {
		Log.i(TAG, "setIdentifier " + key + "=" + value);
	}

	public static void openSession() {
		Log.i(TAG, "openSession");
	}

	public static void closeSession() {
		Log.i(TAG, "closeSession");
	}
}
