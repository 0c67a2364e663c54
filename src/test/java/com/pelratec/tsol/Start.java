/*
 * Plays the host for each command line: open launches Poker, push sends a GCM broadcast and runs
 * GcmIntentService by hand, tap opens the shown notification's intent, and any other word calls
 * the analytics plugin by reflection. The fields carry state from line to line, so a tap needs an
 * earlier push.
 */
package com.pelratec.tsol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, not a test: runs the app under Robolectric and does the host's part for each line of
 * the file that -Dcalls names (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	ActivityController<Poker> poker;
	/**
	 * Last notification reported; compared by identity to tell whether a push posted a new one.
	 */
	Notification shown;
	Object plugin;

	@Test
	public void run() throws Exception {
		// The stubs' log lines go to standard output alongside each reply.
		ShadowLog.stream = System.out;
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			System.out.println("> " + line);
			System.out.println(call(line));
		}
	}

	String call(String line) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String[] words = line.split(" ", 2);
		if (words[0].equals("open")) {
			Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			poker = Robolectric.buildActivity(Poker.class, intent).setup();
			return "started " + intent.getComponent().getShortClassName();
		}
		if (words[0].equals("push")) {
			Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
			for (Map.Entry<String, String> extra : table(new JSONObject(words[1])).entrySet())
				intent.putExtra(extra.getKey(), extra.getValue());
			app.sendBroadcast(intent);
			// Delivers the broadcast; Robolectric only records the service start, so the
			// IntentService is built and run by hand from that record.
			shadowOf(Looper.getMainLooper()).idle();
			Intent service = shadowOf(app).getNextStartedService();
			Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
			NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID);
			// Unchanged after a push, or still null with none ever shown, means this push posted
			// nothing.
			if (notification == shown)
				return "no notification";
			shown = notification;
			return "notification: " + shadowOf(shown).getContentTitle() + " / " + shadowOf(shown).getContentText();
		}
		if (words[0].equals("tap")) {
			Intent intent = shadowOf(shown.contentIntent).getSavedIntent();
			// A live Poker receives the intent through onNewIntent; otherwise a fresh one is
			// launched with it.
			if (Poker.mInstance != null)
				poker.newIntent(intent);
			else
				poker = Robolectric.buildActivity(Poker.class, intent).setup();
			return "Poker " + Poker.mInstance.mNotiSerial + " " + Poker.mInstance.mKeyDungeon;
		}
		// A call of the analytics plugin, as the cocos2d-x engine makes it.
		if (plugin == null) {
			// The device's id, which Robolectric's device lacks.
			Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5eed");
			plugin = Class.forName("org.cocos2dx.plugin.SwayAnalyticsPlugin").getConstructor(Context.class).newInstance(app);
		}
		List<Object> args = new ArrayList<Object>();
		// The rest of the line is read as whitespace-separated JSON values: setConfig 1 gives one
		// Integer, and a bare word such as Shop gives a String.
		JSONTokener tokens = new JSONTokener(words.length > 1 ? words[1] : "");
		while (tokens.more())
			args.add(tokens.nextValue());
		for (Method method : plugin.getClass().getMethods()) {
			Class<?>[] types = method.getParameterTypes();
			// Overloads are picked by name and argument count first.
			if (!method.getName().equals(words[0]) || types.length != args.size())
				continue;
			Object[] values = args.toArray();
			for (int i = 0; i < values.length; i++)
				if (types[i] == Hashtable.class)
					values[i] = table((JSONObject) values[i]);
			try {
				// A void method replies = null, since invoke returns null for it.
				return "= " + method.invoke(plugin, values);
			} catch (IllegalArgumentException e) {
				// the arguments are for another method of that name
			}
		}
		return "no such call";
	}

	static Hashtable<String, String> table(JSONObject json) throws Exception {
		Hashtable<String, String> table = new Hashtable<String, String>();
		for (Iterator<String> keys = json.keys(); keys.hasNext();) {
			String key = keys.next();
			// Every value is read with getString, so the table holds only strings, such as 3 for
			// stage.
			table.put(key, json.getString(key));
		}
		return table;
	}
}
