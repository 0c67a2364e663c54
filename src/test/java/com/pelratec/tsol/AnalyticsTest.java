/*
 * Drives the analytics path through Start.call, as the engine would, and sometimes through
 * Analytics directly, then checks what was logged under the Localytics, Adjust and Analytics tags.
 */
package com.pelratec.tsol;

import static java.util.Collections.singletonMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.veldavik.sdk.Analytics;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	Start start = new Start();

	// What the service of that tag was handed, a line each.
	static String sent(String tag) {
		// Messages logged under the tag, in order, one per line; an empty string when nothing was
		// logged.
		String lines = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			lines += item.msg + "\n";
		return lines;
	}

	@Test
	public void versions() throws Exception {
		assertEquals("= 1.3", start.call("getPluginVersion"));
		assertEquals("= 1.32", start.call("getSDKVersion"));
	}

	@Test
	public void logEvent() throws Exception {
		start.call("logEvent AppStart");
		start.call("logEvent Level {stage: 3}");
		// In the expected log only AppStart gains the version attributes, and attribute maps print
		// with = between key and value.
		assertEquals("tagEvent AppStart {sdk_v=1.32, plugin_v=1.3}\ntagEvent Level {stage=3}\n", sent("Localytics"));
	}

	@Test
	public void timedEvents() throws Exception {
		start.call("logTimedEventBegin {Param1: Fight, Param2: true, Param3: {boss: orc}}");
		start.call("logTimedEventAppend {Param1: Fight, Param2: {turns: 4}}");
		// All three calls fall within one second, so the interval truncates to 0, and the sent map
		// merges the begin, append and end attributes.
		start.call("logTimedEventEnd {Param1: Fight, Param2: {won: yes}}");
		start.call("logTimedEventBeginWithoutMap {Param1: Shop, Param2: false}");
		// A call without a Param key is logged and sends nothing.
		start.call("logTimedEventEnd {Param1: Shop}");
		// The bare word Shop parses as a string, so this ends the Shop event begun above.
		start.call("logTimedEventEnd Shop");
		assertEquals("trackEvent Fight {boss=orc, won=yes, intervalSec=0, turns=4}\ntrackEvent Shop {intervalSec=0}\n", sent("Adjust"));
	}

	@Test
	public void setConfig() throws Exception {
		// By the expected logs, 1 turns on Adjust alone and 3 adds Localytics, so Localytics sees
		// only B.
		start.call("setConfig 1");
		start.call("logEvent A");
		start.call("setConfig 3");
		start.call("logEvent B");
		assertEquals("tagEvent B null\n", sent("Localytics"));
		assertEquals("trackEvent A null\ntrackEvent B null\n", sent("Adjust"));
	}

	@Test
	public void setFilterWhiteAndBlack() throws Exception {
		start.call("setFilter {Param1: {A: 1}, Param2: true}");
		start.call("logEvent A");
		start.call("logEvent B");
		start.call("setFilter {Param1: {A: 1}, Param2: false}");
		start.call("logEvent A");
		start.call("logEvent B");
		// The whitelist passes A and drops B; the blacklist then drops A and passes B, giving A
		// and then B.
		assertEquals("tagEvent A null\ntagEvent B null\n", sent("Localytics"));
	}

	@Test
	public void identifiersAndTheReservedKey() throws Exception {
		start.call("setCustomerID \"p42\"");
		start.call("setIdentifier {Param1: email, Param2: p@example.com}");
		start.call("setIdentifier {Param1: customer_id, Param2: x}");
		// The third call uses the reserved key, so it never reaches Localytics and the customer ID
		// set first stays.
		assertEquals("setIdentifier customer_id=p42\nsetIdentifier email=p@example.com\n", sent("Localytics"));
	}

	@Test
	public void ids() throws Exception {
		assertEquals("= 5eed", start.call("get_AndroidId"));
		String id = start.call("get_PlayAdId");
		// The stub stores the id, so both calls agree; its attribution has no campaign, so the
		// lookup below gives null.
		assertNotEquals("= null", id);
		assertEquals(id, start.call("get_PlayAdId"));
		assertEquals("= null", start.call("get_AttributionFromSoftLaunch network"));
	}

	@Test
	public void validateSetting() throws Exception {
		assertEquals("= true", start.call("validate_setting true"));
		start.call("logEvent A");
		// validate_setting true switches on trackEvent's own debug line under the Analytics tag.
		assertEquals("trackEvent A null\n", sent("Analytics"));
	}

	@Test
	public void sessions() throws Exception {
		start.call("startSession key");
		start.call("stopSession");
		assertEquals("openSession\ncloseSession\n", sent("Localytics"));
		assertEquals("onResume\nonPause\n", sent("Adjust"));
	}

	@Test
	public void timedEventKeptOrRestartedAndEndOfNoneOpen() {
		Analytics.trackTimedEventBegin("T", singletonMap("a", "1"), true);
		Analytics.trackTimedEventBegin("T", singletonMap("b", "2"), false);
		Analytics.trackTimedEventEnd("T");
		Analytics.trackTimedEventBegin("T", singletonMap("a", "1"), true);
		Analytics.trackTimedEventBegin("T", singletonMap("b", "2"), true);
		Analytics.trackTimedEventEnd("T");
		Analytics.trackTimedEventAppend("T", singletonMap("c", "3"));
		Analytics.trackTimedEventEnd("T");
		// The second begin keeps the open event, so the first end sends a=1; with restart true,
		// b=2 replaces a=1; append and end after that find no open event and send nothing.
		assertEquals("tagEvent T {a=1, intervalSec=0}\ntagEvent T {b=2, intervalSec=0}\n", sent("Localytics"));
	}

	@Test
	public void bitsAndFilterReadBackWhenCreatedAgain() {
		Analytics.setConfig(Analytics.ACTIVATE_BIT_FOR_ADJUST, RuntimeEnvironment.getApplication());
		Analytics.setFilter(Collections.singleton("A"), true);
		// onAppCreate reads back the saved bits and filter, so only Adjust is on and only A
		// passes.
		Analytics.onAppCreate(RuntimeEnvironment.getApplication());
		Analytics.trackEvent("A", null);
		Analytics.trackEvent("B", null);
		assertEquals("", sent("Localytics"));
		assertEquals("trackEvent A null\n", sent("Adjust"));
	}
}
