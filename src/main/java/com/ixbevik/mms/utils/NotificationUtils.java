/*
 * Posts auto-cancelling notifications with the launcher icon through one private builder, using
 * the application context. Each kind reuses its id, so a new download or album notice replaces the
 * last one of that kind.
 */
package com.ixbevik.mms.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.ixbevik.mms.MMSApplication;
import com.ixbevik.mms.R;
import com.ixbevik.mms.activities.BestSellingSongsActivity;

/**
 * Status-bar notifications; ids as in NotificationHelper, 1 for downloads and 9 for pushes.
 */
public class NotificationUtils {

	public static void sendUserNotification(String title, String message) {
		notify(1, title, message, null);
	}

	/**
	 * Tapping opens BestSellingSongsActivity with no VIEW extra, which lists the songs of the album
	 * stored in push_album_id.
	 */
	public static void sendNewAlbumReleasedNotification(String title, String message) {
		Context context = MMSApplication.getContext();
		Intent intent = new Intent(context, BestSellingSongsActivity.class);
		// Request code 9 and flags 0 make repeated calls get the same PendingIntent, which works
		// because the intent carries no extras.
		notify(9, title, message, PendingIntent.getActivity(context, 9, intent, 0));
	}

	private static void notify(int id, String title, String message, PendingIntent contentIntent) {
		Context context = MMSApplication.getContext();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title)
				.setContentText(message)
				.setAutoCancel(true);
		// Download notices pass null, so tapping them opens nothing.
		if (contentIntent != null)
			builder.setContentIntent(contentIntent);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(id, builder.build());
	}
}
