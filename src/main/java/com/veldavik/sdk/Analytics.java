/*
 * Routes app events to Localytics and Adjust by a bitmask kept in shared preferences, after an
 * optional name filter. onAppCreate must run first: it fixes the application context that every
 * file read and write uses, and restores the bits, filter and identifiers. Each open timed event
 * is a file of its own holding start time and attributes: begin writes it, append rewrites it, and
 * end adds the elapsed seconds, sends it through trackEvent and deletes it.
 */
package com.veldavik.sdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.localytics.android.Localytics;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The analytics SDK: sends each event to the services that the activation bits turn on. The
 * filter, the identifiers and each open timed event are kept in files of the app's own.
 */
public class Analytics implements Constants {
	static final String TAG = "Analytics";
	private static Context sContext;
	/**
	 * Bitmask of the services to call; with no saved value, both the Localytics and Adjust bits
	 * are on.
	 */
	private static int sActivate;
	// { whiteList, names }, or null where no filter is set.
	private static Object[] sFilter;
	private static HashMap<String, String> sIdentifiers;
	private static boolean sTest;

	/**
	 * Must run before any method that touches files or identifiers, since those read sContext and
	 * sIdentifiers.
	 */
	public static void onAppCreate(Context context) {
		sContext = context.getApplicationContext();
		sActivate = sContext.getSharedPreferences(CONFIG_FILENAME, Context.MODE_PRIVATE)
			.getInt(CONFIG_ACTIVATE_KEY, ACTIVATE_BIT_FOR_LOCALYTICS | ACTIVATE_BIT_FOR_ADJUST);
		sFilter = (Object[]) load(FILE_EVENTFILTER);
		sIdentifiers = (HashMap<String, String>) load(FILE_IDENTIFIERS);
		if (sIdentifiers == null)
			sIdentifiers = new HashMap<String, String>();
	}

	public static void setConfig(int bits, Context context) {
		context.getSharedPreferences(CONFIG_FILENAME, Context.MODE_PRIVATE).edit()
			.putInt(CONFIG_ACTIVATE_KEY, bits).apply();
		sActivate = bits;
	}

	public static String getSDKVersion() {
		return SDK_VERSION;
	}

	public static void trackEvent(String name, Map<String, String> attributes) {
		// An event passes when being in the set matches whiteList: with names {A} and whiteList
		// true, A passes and B is dropped; with false, A is dropped and B passes.
		if (sFilter != null && ((Set<?>) sFilter[1]).contains(name) != (Boolean) sFilter[0])
			return;
		if (sTest)
			Log.d(TAG, "trackEvent " + name + " " + attributes);
		if (active(ACTIVATE_BIT_FOR_LOCALYTICS))
			Localytics.tagEvent(name, attributes);
		if (active(ACTIVATE_BIT_FOR_ADJUST))
			Adjust.trackEvent(name, attributes);
	}

	public static void trackTimedEventBegin(String name) {
		trackTimedEventBegin(name, null, true);
	}

	public static void trackTimedEventBegin(String name, Map<String, String> attributes, boolean restart) {
		// With restart false, an event already open keeps its start time and attributes, and the
		// new attributes are ignored.
		if (!restart && load(FILE_TIMED_EVENT_PREFIX + name) != null)
			return;
		HashMap<String, String> map = new HashMap<String, String>();
		if (attributes != null)
			map.putAll(attributes);
		save(FILE_TIMED_EVENT_PREFIX + name, new Object[] { System.currentTimeMillis(), map });
	}

	public static void trackTimedEventAppend(String name, Map<String, String> attributes) {
		Object[] event = (Object[]) load(FILE_TIMED_EVENT_PREFIX + name);
		if (event == null)
			return;
		((Map<String, String>) event[1]).putAll(attributes);
		save(FILE_TIMED_EVENT_PREFIX + name, event);
	}

	public static void trackTimedEventEnd(String name) {
		trackTimedEventEnd(name, null);
	}

	public static void trackTimedEventEnd(String name, Map<String, String> attributes) {
		Object[] event = (Object[]) load(FILE_TIMED_EVENT_PREFIX + name);
		if (event == null)
			return;
		Map<String, String> map = (Map<String, String>) event[1];
		if (attributes != null)
			map.putAll(attributes);
		// Whole seconds, truncated: an event ended 2999 ms after it began reports 2.
		long seconds = (System.currentTimeMillis() - (Long) event[0]) / 1000;
		map.put(TRACK_KEY_TIMEDEVENT_INTERVAL, String.valueOf(seconds));
		// Sent through trackEvent, so the filter and activation bits apply; the file is deleted
		// even when the filter drops the event.
		trackEvent(name, map);
		sContext.deleteFile(FILE_TIMED_EVENT_PREFIX + name);
	}

	public static void setFilter(Set<String> names, boolean whiteList) {
		sFilter = new Object[] { whiteList, names };
		save(FILE_EVENTFILTER, sFilter);
	}

	public static void setIdentifier(String key, String value) {
		if (RESERVED_KEY_IDENTIFIER.equals(key))
			throw new IllegalArgumentException(key + " is reserved: use setCustomerID");
		putIdentifier(key, value);
	}

	public static void setCustomerID(String id) {
		putIdentifier(RESERVED_KEY_IDENTIFIER, id);
	}

	private static void putIdentifier(String key, String value) {
		// Stored and saved whether or not Localytics is on; onAppCreate reloads the map but does
		// not hand it to Localytics again.
		sIdentifiers.put(key, value);
		save(FILE_IDENTIFIERS, sIdentifiers);
		if (active(ACTIVATE_BIT_FOR_LOCALYTICS))
			Localytics.setIdentifier(key, value);
	}

	public static void onResume(Context context) {
		if (active(ACTIVATE_BIT_FOR_LOCALYTICS))
			Localytics.openSession();
		if (active(ACTIVATE_BIT_FOR_ADJUST))
			Adjust.onResume();
	}

	public static void onPause(Context context) {
		if (active(ACTIVATE_BIT_FOR_LOCALYTICS))
			Localytics.closeSession();
		if (active(ACTIVATE_BIT_FOR_ADJUST))
			Adjust.onPause();
	}

	public static String get_AndroidId() {
		return Settings.Secure.getString(sContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String get_PlayAdId() {
		return AdvertisingIdClient.getAdvertisingIdInfo(sContext).getId();
	}

	public static String get_AttributionFromSoftLaunch(String name) {
		Map<String, String> attribution = Adjust.getAttribution();
		// Gives the named attribution field only when the campaign equals the soft-launch
		// constant; otherwise, or with no campaign at all, null.
		return TRACK_ATTRIBUTION_SWAY_CAMPAIGN.equals(attribution.get("campaign")) ? attribution.get(name) : null;
	}

	public static boolean validate_setting(boolean enableTest) {
		sTest = enableTest;
		// True once onAppCreate has run and at least one service bit is set.
		return sContext != null && sActivate != 0;
	}

	private static boolean active(int bit) {
		return (sActivate & bit) != 0;
	}

	private static Object load(String file) {
		try {
			ObjectInputStream in = new ObjectInputStream(sContext.openFileInput(file));
			try {
				// Any failure, from a missing file to a class that does not match, ends in the
				// catch below and gives null.
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static void save(String file, Object value) {
		try {
			// MODE_PRIVATE replaces the whole file; a failed write is only logged, so memory and
			// file can differ until the next load.
			ObjectOutputStream out = new ObjectOutputStream(sContext.openFileOutput(file, Context.MODE_PRIVATE));
			out.writeObject(value);
			out.close();
		} catch (Exception e) {
			Log.e(TAG, "Cannot save " + file, e);
		}
	}
}
