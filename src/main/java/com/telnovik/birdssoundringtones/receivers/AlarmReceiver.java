/*
 * Handles the reminder alarm by storing a next reminder time three days ahead in shared
 * preferences. The first time only, it also marks the notification as shown and posts a
 * notification that opens SplashActivity. The receiver sets no alarm itself: AlarmBootReceiver
 * reads the stored time to schedule the next delivery, and once the flag is true both receivers
 * skip their work.
 */
package com.telnovik.birdssoundringtones.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import com.telnovik.birdssoundringtones.R;
import com.telnovik.birdssoundringtones.activity.SplashActivity;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver 
{
 
	/**
	 * Reloaded on every onReceive, so it carries no state between broadcasts.
	 */
	private SharedPreferences myPrefs;
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{		
				
		Intent resultIntent = new Intent(context, SplashActivity.class);

		PendingIntent resultPendingIntent = PendingIntent.	getActivity(context, 42, resultIntent, 0);
		
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 42, new Intent(context, AlarmReceiver.class), 0);
		
		Calendar calendar = Calendar.getInstance();
		
		myPrefs = context.getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
		myPrefs.edit();
		
		SharedPreferences.Editor editor = myPrefs.edit();
	    // 1000 × 3600 × 24 × 3 is 259,200,000 ms (three days), which still fits in an int before
	    // being added to the long.
	    editor.putLong("next_alarm_time", (calendar.getTimeInMillis() + 1000 * 3600 * 24 * 3)); //za tri dena
	    editor.apply();
		
	    boolean notificationShown = 	
        		myPrefs.getBoolean("notifivcation_shown", false);
        
		if (!notificationShown) 
		{ 
			// The same editor is reused, and this second apply commits the flag, so the
			// notification below is posted only while the flag was still false.
			editor.putBoolean("notifivcation_shown", true);
		    editor.apply();
	  
        
	        Resources res = context.getResources(); 
			String title = res.getString(R.string.app_name);
			String message = res.getString(R.string.notification_text_content);
			
			Notification notif = null;
			if (Build.VERSION.SDK_INT >= 10 && Build.VERSION.SDK_INT < 17) 
			{
				notif = new Notification.Builder(context)
				        .setContentTitle(title)
				        .setContentText(message)
				        .setSmallIcon(R.drawable.icon)
				        .setVibrate(new long[] {0L, 100L, 300L, 300L})
				        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)		
				        .setLights(0xFF0000FF, 3000, 3000)
				        .setAutoCancel(true)
				        .setContentIntent(resultPendingIntent)
				        .build();
				
			}
			else
			{
				notif = new Notification.Builder(context)
				        .setContentTitle(title)
				        .setContentText(message)
				        .setSmallIcon(R.drawable.icon)
				        .setVibrate(new long[] {0L, 100L, 300L, 300L})
				        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)		
				        .setLights(0xFF0000FF, 3000, 3000)
				        .setAutoCancel(true)
				        .setContentIntent(resultPendingIntent)
				        .build();
			}
			
			NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The id is fixed at 0, so a later post replaces this notification; auto-cancel
			// removes it once it is tapped.
			notificationManager.notify(0, notif); 
			}
       
	}// onReceive()

}
