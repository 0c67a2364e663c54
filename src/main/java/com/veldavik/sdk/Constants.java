/*
 * Shared string keys, event names, file names and bit flags used by the analytics SDK for
 * configuration, tracking and stored data.
 */
package com.veldavik.sdk;

public interface Constants {
	String RESERVED_KEY_IDENTIFIER = "customer_id";
	
	String CONFIG_FILENAME = "saanalytics_1.32";
	String CONFIG_ACTIVATE_KEY = "activate";
	
	String SDK_VERSION = "1.32";
	String TRACK_WITH_SDK_VERSION_EVENTNAME = "AppStart";
	
	String TRACK_WITH_SDK_VERSION_EVENTNAME2 = "app_start";
	String TRACK_WITH_SDK_VERSION_KEY_SDK = "sdk_v";
	String TRACK_WITH_SDK_VERSION_KEY_PLUGIN = "plugin_v";
	String TRACK_ATTRIBUTION_SWAY_CAMPAIGN = "softlaunch";
	
	String FILE_IDENTIFIERS = ".identifiers";
	
	String TRACK_KEY_ENCODE_IDENTIFIER = "_encode_ids";
	String FILE_EVENTFILTER = ".eventFilter";
	
	String TRACK_KEY_ENCODE_CUSTOMEVENT = "_encode";
	
	/**
	 * The two activation flags are separate bits, so they combine by OR. A value of 3 sets both,
	 * 0x2 alone sets only the upper bit, and 0x1 alone sets only the lower bit.
	 */
	int ACTIVATE_BIT_FOR_LOCALYTICS = 0x00000002;
	int ACTIVATE_BIT_FOR_ADJUST = 0x00000001;
	
	String TRACK_VALUE_SCREEN = "Screen";
	String TRACK_KEY_SCREENNAME = "screenName";
	
	String TRACK_KEY_EVENT = "event";
	String TRACK_KEY_REVENUE = "revenue";
	
	String TRACK_KEY_TIMEDEVENT_INTERVAL = "intervalSec";
	String FILE_TIMED_EVENT_NAMES = ".timedEventNames";
	
	String TRACK_KEY_POSTBACK = "postBack";
	
	String TRACK_ENABLE = "sdk_enabled";
	String TRACK_DISABLE = "sdk_disabled";
	String FILE_TIMED_EVENT_PREFIX = ".timedEvent_";
}
