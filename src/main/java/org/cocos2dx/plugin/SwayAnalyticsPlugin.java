/*
 * Adapts a cocos2d-x analytics plugin interface to the static Analytics SDK. Each method logs its
 * call and forwards to the matching Analytics call, and config and session calls use the Context
 * given at construction. The JSONObject methods unpack fields named Param1, Param2 and Param3 and
 * copy nested objects into string maps or sets. They catch every exception and log it instead of
 * throwing. Events matching the SDK-version event name get the SDK and plugin versions added as
 * parameters.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.util.Log;

import com.veldavik.sdk.Analytics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class SwayAnalyticsPlugin implements InterfaceAnalytics {
	final static String TAG = "SA_Plugin_Cocos2dx";
	/**
	 * Writes to both logcat and standard error. Unlike LogD, it is not gated by isDebug.
	 */
	protected static void LogE(String msg, Exception e) {
		Log.e(TAG, msg, e);
		e.printStackTrace();
	}
	protected static void LogD(String msg) {
		if (isDebug)
			Log.d(TAG, msg);
	}
	/**
	 * A static flag that gates LogD for every instance. It starts true.
	 */
	private static boolean isDebug = true;
	final static String PLUGIN_VER = "1.3";
	private Context mContext = null;

	public SwayAnalyticsPlugin(Context context) {
		Log.i(TAG, "Version=" + getPluginVersion() + " with SDK version=" + Analytics.getSDKVersion());
		mContext = context;
	}

	@Override
	public String getPluginVersion() {
		LogD("getPluginVersion invoked!");
		return PLUGIN_VER;
	}

	@Override
	public String getSDKVersion() {
		LogD("getSDKVersion invoked!");
		return Analytics.getSDKVersion();
		
	}
	
	@Override
	public void logError(String errorId, String message) {
		LogD("logError invoked!");
		
	}

	@Override
	public void logEvent(String eventId) {
		LogD("logEvent invoked!");
		
		Map<String, String> paramMap = null;
        // The name match is case-insensitive, and other events pass a null parameter map. A null
        // eventId throws NullPointerException, since nothing here catches it.
        if (eventId.equalsIgnoreCase(Analytics.TRACK_WITH_SDK_VERSION_EVENTNAME)) {
            paramMap = new HashMap<String, String>();
            paramMap.put(Analytics.TRACK_WITH_SDK_VERSION_KEY_SDK, Analytics.getSDKVersion());
            paramMap.put(Analytics.TRACK_WITH_SDK_VERSION_KEY_PLUGIN, getPluginVersion());
        }
		
		Analytics.trackEvent(eventId, paramMap);
	}

	@Override
	public void logEvent(String eventId, Hashtable<String, String> param) {
		LogD("logEvent '" + eventId +  "' with map invoked!");
		
		// Adds the version keys to the caller's own Hashtable. The caller sees them afterwards,
		// and any existing entries under those keys are overwritten.
		if (eventId.equalsIgnoreCase(Analytics.TRACK_WITH_SDK_VERSION_EVENTNAME)) {
			param.put(Analytics.TRACK_WITH_SDK_VERSION_KEY_SDK, Analytics.getSDKVersion());
			param.put(Analytics.TRACK_WITH_SDK_VERSION_KEY_PLUGIN, getPluginVersion());
		}
		
		Analytics.trackEvent(eventId, param);
	}

	@Override
	public void logTimedEventBegin(String eventId) {
		LogD("logTimedEventBegin invoked!");
		
		Analytics.trackTimedEventBegin(eventId);
	}

	@Override
	public void logTimedEventEnd(String eventId) {		
		LogD("logTimedEventEnd invoked!");

		Analytics.trackTimedEventEnd(eventId);
	}

	@Override
	public void setCaptureUncaughtException(boolean isEnabled) {
		LogD("setCaptureUncaughtException invoked!");		
	}
	
	@Override
	public void setDebugMode(boolean isDebugMode) {
		LogD("setDebugMode invoked!");
	}
	
	@Override
	public void setSessionContinueMillis(int millis) {
		LogD("setSessionContinueMillis invoked!");
	}

	public void setConfig( int iCfg ) {
		LogD("setConfig invoked!");
		// Passes iCfg unchanged, together with the Context stored by the constructor.
		Analytics.setConfig( iCfg, mContext );
	}
	
	public void logTimedEventBeginWithoutMap(JSONObject param) {
		LogD("logTimedEventBeginWithoutMap invoked!");
		
		try {
			String param1 = param.getString("Param1");
			// Param2 is passed through as the third argument of trackTimedEventBegin. paramMap
			// stays null unless Param1 is the SDK-version event.
			boolean param2 = param.getBoolean("Param2");
			Map<String, String> paramMap = null;
	        if (param1.equalsIgnoreCase(Analytics.TRACK_WITH_SDK_VERSION_EVENTNAME)) {
	            paramMap = new HashMap<String, String>();
	            paramMap.put(Analytics.TRACK_WITH_SDK_VERSION_KEY_SDK, Analytics.getSDKVersion());
	            paramMap.put(Analytics.TRACK_WITH_SDK_VERSION_KEY_PLUGIN, getPluginVersion());
	        }
			
			Analytics.trackTimedEventBegin(param1, paramMap, param2);
		}
		catch (Exception e) {
			LogE("Exception in logTimedEventBegin", e);
		}		
	}
	
	public void logTimedEventBegin(JSONObject param) {
		LogD("logTimedEventBegin invoked!");
		
		try {
			String param1 = param.getString("Param1");
			boolean param2 = param.getBoolean("Param2");
			JSONObject jobj = param.getJSONObject("Param3");	
			Hashtable<String, String> paramMap = new Hashtable<String, String>();
			
			// The version keys go in before the Param3 entries, so a Param3 key equal to one of
			// them replaces the version value.
			if (param1.equalsIgnoreCase(Analytics.TRACK_WITH_SDK_VERSION_EVENTNAME)) {
				paramMap.put(Analytics.TRACK_WITH_SDK_VERSION_KEY_SDK, Analytics.getSDKVersion());
				paramMap.put(Analytics.TRACK_WITH_SDK_VERSION_KEY_PLUGIN, getPluginVersion());
			}
			
			// Each Param3 value is read with getString. For example, Param3 {"level":"3"} adds
			// level -> "3" to the map.
			Iterator<String> keys = jobj.keys();
			while( keys.hasNext() ){
				String key = keys.next();
				paramMap.put(key, jobj.getString(key));
			}
			Analytics.trackTimedEventBegin(param1, paramMap, param2);
		}
		catch (Exception e) {
			LogE("Exception in logTimedEventBegin", e);
		}
	}
	
	public void logTimedEventAppend(JSONObject param) {
		LogD("logTimedEventAppend invoked!");
		
		try {
			String param1 = param.getString("Param1");
			JSONObject jobj = param.getJSONObject("Param2");
			
			// An empty Param2 returns before any SDK call. logTimedEventEnd differs: it forwards
			// an empty map.
			if (jobj.length() == 0)
				return;
			
			Hashtable<String, String> paramMap = new Hashtable<String, String>();		
			Iterator<String> keys = jobj.keys();
			while( keys.hasNext() ){
				String key = keys.next();
				paramMap.put(key, jobj.getString(key));
			}
			Analytics.trackTimedEventAppend(param1, paramMap);
			
		}
		catch (Exception e) {
			LogE("Exception in logTimedEventAppend", e);
		}
	}

	public void logTimedEventEnd(JSONObject param) {
		LogD("logTimedEventEnd invoked!");
		
		try {
			String param1 = param.getString("Param1");
			JSONObject jobj = param.getJSONObject("Param2");
			Hashtable<String, String> paramMap = new Hashtable<String, String>();
			
			Iterator<String> keys = jobj.keys();
			while( keys.hasNext() ){
				String key = keys.next();
				paramMap.put(key, jobj.getString(key));
			}
			Analytics.trackTimedEventEnd(param1, paramMap);
			
		}
		catch (Exception e) {
			LogE("Exception in logTimedEventEnd", e);
		}
	}

	public void setFilter(JSONObject param) {
		LogD("setFilter invoked!");
		
		try {
			// Only the key names of Param1 are kept and its values are ignored. Param2 is passed
			// through as bIsWhiteList.
			JSONObject jobj = param.getJSONObject("Param1");
			boolean bIsWhiteList = param.getBoolean("Param2");
			Set<String> param1 = new HashSet<String>();
			Iterator<String> keys = jobj.keys();
			
			while( keys.hasNext() ){
				String key = keys.next();
				param1.add( key );
			}
			
			Analytics.setFilter( param1, bIsWhiteList );
		}
		catch (Exception e) {
			LogE("Exception in setFilter", e);
		}
	}
	
	public void setCustomerID(String param) {
		LogD("setCustomerID invoked!");
		
		try {
			Analytics.setCustomerID(param);
		}
		catch (Exception e) {
			LogE("Exception in setCustomerID", e);
		}		
	}

	public void setIdentifier(JSONObject param) {
		LogD("setIdentifier invoked!");
		
		try {
			// Param1 and Param2 must both be present. A missing one raises JSONException, which is
			// caught and logged, so Analytics.setIdentifier is not called.
			String param1 = param.getString("Param1"); 
			String param2 = param.getString("Param2");
			
			Analytics.setIdentifier(param1, param2);
		}
		catch (Exception e) {
			LogE("Exception in setIdentifier", e);
		}
	}
	
	public String get_PlayAdId() {
		LogD("get_PlayAdId invoked!");
		return Analytics.get_PlayAdId();
	}

	public String get_AndroidId() {
		LogD("get_AndroidId invoked!");
		return Analytics.get_AndroidId();
	}

	public String get_AttributionFromSoftLaunch(String param) {
		LogD("get_AttributionFromSoftLaunch invoked!");
		return Analytics.get_AttributionFromSoftLaunch(param);
		
	}

	public boolean validate_setting(boolean enableTest) {
		LogD("validate_setting invoked!");
		
		// Stays false when validate_setting throws, so callers cannot tell a failure from a false
		// result.
		boolean rtn = false;
		
		try {
			rtn = Analytics.validate_setting(enableTest);
		}
		catch (Exception e) {
			LogE("Exception in validate_setting", e);
		}
		
		return rtn;
	}
	
	@Override
	public void startSession(String appKey) {
		LogD("startSession invoked!");
		// appKey is not used. Starting a session maps to Analytics.onResume with the stored
		// Context, and stopSession maps to onPause.
		Analytics.onResume(mContext);
		
	}

	@Override
	public void stopSession() {
		LogD("stopSession invoked!");
		Analytics.onPause(mContext);
		
	}
}
