package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * Stand-in for cocos2d-x plugin-x's analytics interface, which is not served: the methods that
 * SwayAnalyticsPlugin overrides.
 */
public interface InterfaceAnalytics {
	void startSession(String appKey);
	void stopSession();
	void setSessionContinueMillis(int millis);
	void setCaptureUncaughtException(boolean isEnabled);
	void setDebugMode(boolean isDebugMode);
	void logError(String errorId, String message);
	void logEvent(String eventId);
	void logEvent(String eventId, Hashtable<String, String> paramMap);
	void logTimedEventBegin(String eventId);
	void logTimedEventEnd(String eventId);
	String getSDKVersion();
	String getPluginVersion();
}
