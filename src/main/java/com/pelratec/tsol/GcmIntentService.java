/*
 * Handles incoming push-message intents on a worker thread. It reads the msg, title, serial and
 * key extras, and drops the message when msg or title is missing. For regular messages it waits
 * about 25 seconds, then posts one notification that opens Poker. handleNotification also copies
 * serial and key onto a live Poker instance. Every exit from onHandleIntent calls
 * GcmBroadcastReceiver.completeWakefulIntent, which releases the wake lock taken by that receiver.
 */
package com.pelratec.tsol;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
  public static final int NOTIFICATION_ID = 1;
  NotificationCompat.Builder builder;
  private static NotificationManager mNotificationManager;
  static String logTag = "phyllion";
  
  public GcmIntentService() {
    super("GcmIntentService");
    Log.d(logTag, "GcmIntentService Started.");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Log.d(logTag, "handling intent!");
    Bundle extras = intent.getExtras();

    // check the msg info
    String msg = intent.getStringExtra("msg");
    // msg and title are both required. If either is null or empty, handling ends early and the
    // wake lock is still released.
    if( msg == null || msg.isEmpty() ) {
      Log.d(logTag, "null string checked..");
      GcmBroadcastReceiver.completeWakefulIntent(intent);
      return;
    }
		
    String title = intent.getStringExtra("title");
    if( title == null || title.isEmpty() ) {
      Log.d(logTag, "null string checked..");
      GcmBroadcastReceiver.completeWakefulIntent(intent);
      return;
    }
    
    // serial and key are optional and fall back to "none" and "-1", so handleNotification never
    // receives null for them.
    String serial = intent.getStringExtra("serial");
    if( serial == null || serial.isEmpty() ) {
      serial = "none";
    }

    String key = intent.getStringExtra("key");
    if( key == null || key.isEmpty() ) {
      key = "-1";
    }

    Log.d(logTag, msg);
    Log.d(logTag, title);
    Log.d(logTag, serial);
    
    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
    
    String messageType = gcm.getMessageType(intent);
    // extras cannot be null here, because with no extras getStringExtra returns null for msg and
    // the method has already returned. Send-error and deleted message types fall through with no
    // action.
    if (!extras.isEmpty()) {
       if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
       } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
       } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
         // If it's a regular GCM message, do some work.
         for (int i = 0; i < 5; i++) {
           Log.d(logTag, "Working... " + (i + 1)
             + "/5 @ " + SystemClock.elapsedRealtime());
           try {
             Thread.sleep(5000);
           } catch (InterruptedException e) {}
         }
         
         Log.d(logTag, "Completed work @ " + SystemClock.elapsedRealtime());
         
         handleNotification(msg, title, serial, key);         
         Log.d(logTag, "Received: " + extras.toString());
      }
    }
    // Release the wake lock provided by the WakefulBroadcastReceiver.
    GcmBroadcastReceiver.completeWakefulIntent(intent);
  }
  
	public void handleNotification( String msg, String title, String serial, String key ) {
		NotificationCompat.Builder mBuilder;
		mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent = new Intent(this, Poker.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("noti_msg", msg);
		intent.putExtra("noti_title", title);
		intent.putExtra("noti_serial", serial);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
		// extras. Tapping the notification therefore opens Poker with the latest msg, title and
		// serial.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				
		// key is never put into the intent. It reaches Poker only this way, so only when an
		// instance already exists.
		if( Poker.mInstance != null ) {
			Poker.mInstance.mNotiSerial = serial;
			Poker.mInstance.mKeyDungeon = key;
		}

		mBuilder = new NotificationCompat.Builder(this)
		    .setSmallIcon(R.drawable.noti_icon)
		    .setContentTitle(title)
		    .setAutoCancel(true)
		    .setContentText(msg);
		mBuilder.setContentIntent(contentIntent);
		// Because NOTIFICATION_ID is fixed, each new message replaces the previous notification
		// instead of stacking.
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
