/*
 * Builds and posts the app's download notifications. The instance methods all post under id 1, so
 * each call replaces the previous one in the status bar. createNotification and
 * prepareNotification post ongoing notifications, while errorNotification and completed post ones
 * that disappear when tapped. progressUpdate modifies the last built Notification, so one of the
 * building methods must run first, or mNotification is null. The static PushNotification overloads
 * post separately under id 9, and each replaces the other without touching the download
 * notification.
 */
package com.ixbevik.mms.system;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ixbevik.mms.R;

public class NotificationHelper {
    
    private Notification mNotification;
    private NotificationManager mNotificationManager;
    private PendingIntent mContentIntent;
    private CharSequence mContentTitle;
	private CharSequence tickerText;
	private Intent notificationIntent;
	private Context mContext;
	private int download_icon;
	private int download_completed_icon;
	private int error_icon;
	private int sync_icon;
	private CharSequence contentText;
	
	private int NOTIFICATION_ID = 1;
	
	public NotificationHelper(Context context){
		this.mContext = context;
		download_icon = android.R.drawable.stat_sys_download;
		download_completed_icon = R.drawable.ic_launcher;
		error_icon = android.R.drawable.stat_notify_error;
		sync_icon = R.drawable.ic_launcher;
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// An Intent with no target, wrapped with request code 0 and no flags; every notification
		// built by this instance gets it as its content intent.
		notificationIntent = new Intent();

        mContentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
	}
	
	/**
	 * Only this method stores the title that progressUpdate later shows in its custom layout.
	 */
	public void createNotification(CharSequence tickerText, CharSequence contentTitle, CharSequence contentText){
		// Set the icon, scrolling text and timestamp
		  mContentTitle = contentTitle;
		  this.contentText = contentText;
		  mNotification = new NotificationCompat.Builder(mContext).setSmallIcon(download_icon).setTicker(tickerText)
				  .setContentTitle(contentTitle).setContentText(contentText).setContentIntent(mContentIntent).build();
	       
		  // Plain assignment replaces any flags the builder set, and makes the notification
		  // ongoing so the user cannot swipe it away during the download.
		  mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		  mNotificationManager.notify(NOTIFICATION_ID, mNotification);

		
	}
	
	/**
	 * The icon is set on the legacy icon field after build rather than through setSmallIcon.
	 * mContentTitle is left unchanged.
	 */
	public void prepareNotification(CharSequence tickerText, CharSequence contentTitle, CharSequence contentText){
		  mNotification = new NotificationCompat.Builder(mContext).setTicker(tickerText)
				  .setContentTitle(contentTitle).setContentText(contentText).setContentIntent(mContentIntent).build();
	      mNotification.icon = sync_icon ;
	       
	       
		  mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		  mNotificationManager.notify(NOTIFICATION_ID, mNotification);
		
	    
	}

	
	public void errorNotification(CharSequence tickerText, CharSequence contentTitle, CharSequence contentText){
       
        mNotification = new NotificationCompat.Builder(mContext).setSmallIcon(error_icon).setTicker(tickerText)
				.setContentTitle(contentTitle).setContentText(contentText).setContentIntent(mContentIntent).build();
		// The icon will be displayed in the status bar
		  mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	      mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}
	public void progressUpdate(int progress){
		
		
	   	// Each call swaps in a new custom layout: a determinate bar with maximum 100, the stored
	   	// title and text such as "42 % Completed".
	   	mNotification.contentView = new RemoteViews(mContext.getPackageName(), R.layout.custom_notification_layout);
	    mNotification.contentView.setProgressBar(R.id.custom_progress_bar, 100, progress, false);
	    mNotification.contentView.setTextViewText(R.id.content_title_tv, mContentTitle);
	    mNotification.contentView.setTextViewText(R.id.content_text_tv, progress+" % Completed");
	    mNotification.contentView.setImageViewResource(R.id.noti_icon_iv, download_icon);
	    
       
	    // Display the notification
	    mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	}
	
	
	/**
	 * Reuses id 1, so the ongoing progress notification is replaced by a dismissible completion
	 * notice.
	 */
	public void completed(CharSequence name){
		mNotification = new NotificationCompat.Builder(mContext).setSmallIcon(download_completed_icon).setTicker(name+", download completed")
				.setContentTitle(name).setContentText("Download completed").setContentIntent(mContentIntent).build();
		// The icon will be displayed in the status bar
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	    // Display the notification
	    mNotificationManager.notify(NOTIFICATION_ID, mNotification);
	    
	}
	
	/**
	 * Uses the given context and id rather than this helper's fields, so it can cancel
	 * notifications posted by other code.
	 */
	public void CancelNotification(Context ctx, int notifyId)
	{
		NotificationManager nMgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		nMgr.cancel(notifyId);
	}
	

	public static void PushNotification(Context context, String weblink, String ticker, String Info)
	{
		// The link is opened through ACTION_VIEW when the notification is tapped.
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(weblink));
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, myIntent, 0);
		
		Notification myNotice = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker(ticker)
				.setContentTitle(ticker).setContentText(Info).setContentIntent(pendingIntent).build();
		
		myNotice.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager mNotificationManager  = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		final int NOTICE_ID = 9;
		mNotificationManager.notify(NOTICE_ID,  myNotice);
	}
	
	public static void PushNotification(Context context, Class<?> targetClass, String ticker, String Info)
	{
		Intent myIntent = new Intent(context, targetClass);
		// Request code 9 differs from the code 0 used by the link overload.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 9, myIntent, 0);
		
		Notification myNotice = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker(ticker)
				.setContentTitle(ticker).setContentText(Info).setContentIntent(pendingIntent).build();
		
		myNotice.flags = Notification.FLAG_AUTO_CANCEL;
		NotificationManager mNotificationManager  = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		final int NOTICE_ID = 9;
		
		
        mNotificationManager.notify(NOTICE_ID,  myNotice);
		 
	}
	
}
