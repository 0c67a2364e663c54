/*
 * Plays pushes and notification taps through Start and checks which notification appears and what
 * serial and key the opened Poker ends with.
 */
package com.pelratec.tsol;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	Start start = new Start();

	@After
	public void closePoker() {
		// Poker.mInstance is static, so clearing it keeps one test's activity from reaching the
		// next.
		Poker.mInstance = null;
	}

	@Test
	public void pushShowsNotificationThatOpensPoker() throws Exception {
		assertEquals("notification: Poker / hi", start.call("push {msg: hi, title: Poker, serial: s1, key: 7}"));
		// The key reaches only a live Poker.
		assertEquals("Poker s1 null", start.call("tap"));
		assertEquals("notification: Poker / again", start.call("push {msg: again, title: Poker}"));
		// The first tap left Poker live, so this push's key reaches it.
		assertEquals("Poker none -1", start.call("tap"));
	}

	@Test
	public void dropsPushWithoutMsgOrTitleAndOtherTypes() throws Exception {
		assertEquals("no notification", start.call("push {title: Poker}"));
		assertEquals("no notification", start.call("push {msg: hi}"));
		assertEquals("no notification", start.call("push {msg: hi, title: Poker, message_type: deleted_messages}"));
		assertEquals("no notification", start.call("push {msg: hi, title: Poker, message_type: send_error}"));
	}
}
