/*
 * Notification listener that relays status bar postings and removals as local broadcasts, with the
 * StatusBarNotification under "statusBarNotification". The key set filters both paths: a post is
 * relayed only for a key not yet held, and a removal only for a key that was held. onCreate
 * disables and then re-enables its own component without killing the app process.
 */
package com.fenmeno.cycling.service;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.content.LocalBroadcastManager;

import com.fenmeno.cycling.common.BroadcastActions;

import java.util.HashSet;
import java.util.Set;

public class MyNotificationListenerService extends NotificationListenerService {
	private static final String TAG = MyNotificationListenerService.class.getName();
	
	/**
	 * Keys of the notifications seen by this service instance. An entry leaves only when
	 * onNotificationRemoved gets a notification with the same key.
	 */
	private Set<String> notifications = new HashSet<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		PackageManager packageManager = this.getPackageManager();
		// Disabling before enabling leaves the component enabled at the end, and DONT_KILL_APP
		// keeps the running process alive through both changes.
		packageManager.setComponentEnabledSetting(
				new ComponentName(this, MyNotificationListenerService.class),
				PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
		packageManager.setComponentEnabledSetting(
				new ComponentName(this, MyNotificationListenerService.class),
				PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
	}

	@Override
	public void onNotificationPosted(final StatusBarNotification notification) {
		
		// Set.add returns false for a key already present, so a second post with the same key,
		// such as an updated notification, is dropped.
		if (!notifications.add(notification.getKey())) {
			
			return;
		}
		final Notification content = notification.getNotification();
		new StringBuilder("notify: ").append(notification.getPackageName()).append(" ")
				.append(content.tickerText);

		new StringBuilder().append(notification.getPostTime()).append(" notify: ")
				.append(notification.getPackageName()).append(" ")
				.append(content.tickerText);

		final Intent intent = new Intent(BroadcastActions.ACTION_NOTIFICATION_POSTED);
		intent.putExtra("statusBarNotification", notification);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	public void onNotificationRemoved(final StatusBarNotification notification) {

		// Set.remove returns false for an unknown key, so removing a notification that was posted
		// before this instance started sends nothing.
		if (!notifications.remove(notification.getKey())) {

			return;
		}
		final Intent intent = new Intent(BroadcastActions.ACTION_NOTIFICATION_REMOVED);
		intent.putExtra("statusBarNotification", notification);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
