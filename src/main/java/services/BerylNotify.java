/*
 * Builds and posts a single status-bar notification from a title, a text and an intent that opens
 * an activity on tap. The constructor only stores these values; popNotification picks an icon by
 * platform level, wraps the intent in a pending intent and posts the result.
 */
package services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.bitech.beryl.R;

public class BerylNotify {

	Context context;
	Intent notificationIntent;

	String upperText;
	String lowerText;

	public BerylNotify(Context context, String upperText, String lowerText, Intent notificationIntent){
		this.context = context;
		this.upperText = upperText;
		this.lowerText = lowerText;
		this.notificationIntent = notificationIntent;
	}

	public void popNotification()
	{
		long[] pattern = {500};


		NotificationCompat.Builder alarm_notification = null;

		// Before Lollipop the plain icon is used; from Lollipop on, a different icon is used along
		// with the app accent color from resources.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			alarm_notification = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.beryl)
			.setContentTitle(upperText)
			.setContentText(lowerText);
		else
			alarm_notification = new NotificationCompat.Builder(context)
			.setSmallIcon(R.drawable.beryl_lollipop)
			.setContentTitle(upperText)
			.setContentText(lowerText)
			.setColor(context.getResources().getColor(R.color.app_color));



		// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
		// its extras with the ones from this intent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		alarm_notification.setContentIntent(contentIntent);
		alarm_notification.setLights(android.R.color.holo_blue_bright, 500, 500);
		alarm_notification.setVibrate(pattern);
		alarm_notification.setAutoCancel(true);
		alarm_notification.setStyle(new NotificationCompat.InboxStyle());

		NotificationManager theNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		try
		{
			Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			alarm_notification.setSound(soundUri);
		}
		catch(Exception e){
		}

		// The fixed id 0 means each new notification replaces the one posted before.
		theNotificationManager.notify(0, alarm_notification.build());
	}
}
