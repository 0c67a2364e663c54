/*
 * Records the notification serial from whichever intent starts or resumes the activity, and keeps
 * a static handle to the live instance that outside code writes into.
 */
package com.pelratec.tsol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The game's activity. The cocos2d-x engine that draws the game is not part of this project.
 * mInstance is the live Poker, which GcmIntentService hands each push's serial and key.
 */
public class Poker extends Activity {
	public static Poker mInstance;
	public String mNotiSerial;
	public String mKeyDungeon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInstance = this;
		// The launch intent goes through the same check, so a cold start from a notification also
		// records its serial.
		onNewIntent(getIntent());
	}

	// Started from a notification, the intent carries the push's serial.
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra("noti_serial"))
			mNotiSerial = intent.getStringExtra("noti_serial");
	}

	@Override
	protected void onDestroy() {
		mInstance = null;
		super.onDestroy();
	}
}
