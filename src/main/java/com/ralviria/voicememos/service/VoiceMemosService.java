/*
 * Keeps one ongoing notification, slot NOTIFICATION_NEW_MSG, in step with the
 * resident-notification setting for as long as the service lives. Each start command and each
 * notification_change broadcast calls showNotification, which re-reads the setting and posts or
 * cancels the notification. The receiver is registered in onCreate and unregistered in onDestroy,
 * so broadcasts reach it only between those two calls, and onDestroy also cancels the
 * notification.
 */
package com.ralviria.voicememos.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.ralviria.voicememos.MainActivity;
import com.ralviria.voicememos.R;
import com.ralviria.voicememos.SubPreferenceActivity;
import com.ralviria.voicememos.utils.CommonNotification;

/**
 * Resident service: while the resident-notification setting is on it keeps an ongoing
 * notification that opens MainActivity, and it follows every notification_change broadcast.
 */
public class VoiceMemosService extends Service {

	/**
	 * The broadcast carries no value that is read; any notification_change simply re-applies
	 * whatever the setting holds now.
	 */
	BroadcastReceiver mChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showNotification();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns no binder; the service is used only by starting it.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(mChangeReceiver, new IntentFilter(CommonNotification.notification_change));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		showNotification();
		// START_STICKY asks the system to recreate the service after its process is killed, and
		// the new start command posts the notification again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mChangeReceiver);
		// The notification is ongoing, so it is cancelled here or it would outlive the service.
		getNotificationManager().cancel(CommonNotification.NOTIFICATION_NEW_MSG);
		super.onDestroy();
	}

	/** Shows the ongoing notification while the setting is on, and removes it when it is off */
	void showNotification() {
		if (!SubPreferenceActivity.isNoticificationService(this)) {
			getNotificationManager().cancel(CommonNotification.NOTIFICATION_NEW_MSG);
			return;
		}
		Intent intent = new Intent(this, MainActivity.class);
		// NEW_TASK allows the start from outside an activity, and SINGLE_TOP reuses a MainActivity
		// already on top instead of stacking another.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.ic_btn_speak_now)
				.setContentTitle(getString(R.string.app_name))
				.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
				.setOngoing(true)
				.build();
		// Posting under the same id replaces the earlier notification, so repeated calls leave
		// one.
		getNotificationManager().notify(CommonNotification.NOTIFICATION_NEW_MSG, notification);
	}

	NotificationManager getNotificationManager() {
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
