/*
 * Receives GCM registration and push messages and turns each message into a system notification.
 * onMessage routes on the notify_type extra: type "1" goes to generateNotificationMCQ, and
 * everything else goes to generateNotification, which also saves messages that have a title to the
 * local database. Each generator builds its tap intent with a matching helper that opens
 * ActivitySliderMenu at a fixed drawer position. Each kind posts under its own notification id and
 * PendingIntent request code, so the two kinds never overwrite each other. The registration id is
 * handed to ApplicationPrefs.
 */
package com.norneria.gpat;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;

import module.app.AppController;
import module.base.ApplicationPrefs;
import module.base.LogUtil;
import module.base.Session;
import module.bean.Notification;
import module.db.DBHelper;

public class GCMIntentService extends GCMBaseIntentService{

	/**
	 * Passed to the base class constructor as the GCM sender id.
	 */
	public final static String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Preferences wrapper that receives the registration id in onRegistered.
	 */
	ApplicationPrefs prefs = ApplicationPrefs.getInstance(this);
	Session session = Session.getInstance();

	public GCMIntentService() {
		super(SENDER_ID);
	}

	/**
	 * Stores the registration id received from GCM.
	 * */
	@Override
	protected void onRegistered(Context context, String regId) {
		prefs.setGCMRegistrationId(regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		/* do nothing */
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Any value other than "1", including a missing extra, falls through to the generic
		// notification; getExtras() is assumed to be non-null here.
		String notify_type = intent.getExtras().getString("notify_type");
		if(notify_type != null && notify_type.equals("1")) {
			generateNotificationMCQ(context, intent);
		} else {
			generateNotification(context, intent);
		}
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		/* do nothing */
	}

	@Override
	public void onError(Context context, String errorId) {
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		return super.onRecoverableError(context, errorId);
	}

	/***
	 * Notification Data 
	 * @param context
	 * @param intent
	 */
	public void generateNotification(Context context, Intent intent) {
		final DBHelper dbHelper = DBHelper.getInstance(context);
		final Bundle response = intent.getExtras();
		final String title = response.getString("title");
		final String message =  response.getString("message");
		final String urlLink =  response.getString("url");
		LogUtil.debug("Response <<<<==========>>>>>>>>"+ response);
		LogUtil.debug("Title ==========>>>>>>>>"+ title);
		// date in object		
		long timestamp = System.currentTimeMillis();  
		// Capital HH gives a 24-hour stamp, so 3:04:05 pm is stored as 15:04:05 in the bean.
		SimpleDateFormat mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = mDate .format(timestamp);
		// notification bean
		Notification notificationBean = new Notification(title, message, urlLink, date);


		// insert notification
		if(title != null && !title.trim().equals("")) {
			// Only messages with a non-blank title are saved, but the notification below is still
			// shown for blank or missing titles; the helper is opened and closed around this
			// single insert.
			dbHelper.open();
			dbHelper.addNotification(notificationBean);
			dbHelper.close();
		}

		// Notification Code
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		Intent notificationIntent = getNotificationIntent(context, title);
		// setFlags replaces the flags rather than adding to them, so the flags set inside
		// getNotificationIntent are discarded and only CLEAR_TOP and SINGLE_TOP remain.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 keeps this PendingIntent distinct from the MCQ one, which uses 1.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		// The message is parsed as HTML for both the collapsed text and the expanded big-text
		// style, so tags in the payload render as formatting.
		android.app.Notification notification = builder.setContentIntent(pendingIntent).setSmallIcon(icon).setTicker(title)
				.setWhen(when).setAutoCancel(true).setContentTitle(title)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(message)))
				.setContentText(Html.fromHtml(message)).build();
		// Auto-cancel is set again on the built object, and the default sound is added to whatever
		// defaults the builder already set.
		notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= android.app.Notification.DEFAULT_SOUND;
		// The pattern is a start delay followed by alternating on and off times in milliseconds:
		// no delay, then three 200 ms pulses separated by 200 ms pauses.
		long[] vibrate = { 0, 200, 200, 200, 200, 200 };
		notification.vibrate = vibrate;
		// The fixed id 0 means each new generic message replaces the previous one instead of
		// stacking.
		notificationManager.notify(0, notification);
	}

	/**
	 * Notification on click intent 
	 * @param context
	 * @param message
	 * @return
	 */
	private Intent getNotificationIntent(Context context, String message) {
		Intent notificationIntent;
		notificationIntent = new Intent(context, ActivitySliderMenu.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Generic notifications carry drawer position 7 and MCQ ones carry 1; this is the only
		// difference between the two tap intents.
		notificationIntent.putExtra("drawerListPosition", 7);

		return notificationIntent;
	}

	/***
	 * Notification MCQ
	 * @param context
	 * @param intent
	 */
	public void generateNotificationMCQ(Context context, Intent intent) {
		DBHelper.getInstance(context);
		final Bundle response = intent.getExtras();
		final String title = response.getString("title");
		// MCQ pushes are shown with the title doubling as the body text.
		final String message =  title;
		LogUtil.debug("Response <<<<==========>>>>>>>>"+ response);
		LogUtil.debug("Title ==========>>>>>>>>"+ title);
		// date in object		
		long timestamp = System.currentTimeMillis();  
		SimpleDateFormat mDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String date = mDate .format(timestamp);

		// Notification Code For MCQ
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		// Prefixed with the app_name string resource, giving "<app name> - <title>" for both the
		// ticker and the content title.
		String MCQTitle = context.getString(R.string.app_name) + " - " + title;
		// Building this intent also sends the "Notification Open" analytics screen view, so the
		// hit is recorded when the notification is posted, not when it is tapped.
		Intent notificationIntent = getNotificationIntentMCQ(context, title);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, notificationIntent, 0);
		// Unlike the generic path, the text here is set as plain text and is not parsed as HTML.
		android.app.Notification notification = 
				builder	.setContentIntent(pendingIntent)
				.setSmallIcon(icon)
				.setTicker(MCQTitle)
				.setWhen(when)
				.setAutoCancel(true)
				.setContentTitle(MCQTitle)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
				.setContentText(message).build();
		// Build the notification and issues it with notification manager.
		notification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= android.app.Notification.DEFAULT_SOUND;
		long[] vibrate = { 0, 200, 200, 200, 200, 200 };
		notification.vibrate = vibrate;
		// Id 1 keeps MCQ notifications separate from generic ones (id 0), while a newer MCQ push
		// replaces the older one.
		notificationManager.notify(1, notification);

	}

	/***
	 * MCQ Notification on cilck intent
	 * @param context
	 * @param message
	 * @return
	 */
	private Intent getNotificationIntentMCQ(final Context context, String message) {
		// The cast requires the running Application to be an AppController.
		AppController application = (AppController) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName("Notification Open");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		// start MCQ on this path
		Intent notificationIntent;
		notificationIntent = new Intent(context, ActivitySliderMenu.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		notificationIntent.putExtra("drawerListPosition", 1);

		return notificationIntent;
	}

}
