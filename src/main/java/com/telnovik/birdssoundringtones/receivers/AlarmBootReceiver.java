/*
 * When a broadcast arrives, re-arms the one reminder alarm that AlarmReceiver handles, using the
 * time AlarmReceiver saved in shared preferences. Once the notification flag is set, nothing is
 * scheduled. Otherwise the alarm goes to the saved time, or to 19:45 today if the saved time lies
 * before 19:30 today.
 */
package com.telnovik.birdssoundringtones.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Calendar;

public class AlarmBootReceiver extends BroadcastReceiver 
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{	 
		
		// Uses the same request code and target as AlarmReceiver, so this is the same
		// PendingIntent, and scheduling it replaces any earlier alarm rather than adding a second
		// one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 42, new Intent(context, AlarmReceiver.class), 0);
        
		SharedPreferences myPrefs = 
        		context.getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE);
		
		// With no stored time, the default is far below present-day epoch milliseconds, so the
		// first branch below is taken.
		long nextAlarmTime = myPrefs.getLong("next_alarm_time", 99999999);
		
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
       
      //============================================================================== 
		// today at 19:30
		Calendar calendar = Calendar.getInstance();
		long now = System.currentTimeMillis();
		calendar.setTimeInMillis(now);
		
		// Only the hour and minute are changed; seconds and milliseconds keep their current
		// values.
		calendar.set(Calendar.HOUR_OF_DAY, 19);
		
		calendar.set(Calendar.MINUTE, 30);
//==============================================================================
        
        boolean notificationShown = 	
        		myPrefs.getBoolean("notifivcation_shown", false);
		
		if (!notificationShown) 
		{ 
        if(nextAlarmTime < calendar.getTimeInMillis())
        	{
        	if(Build.VERSION.SDK_INT >= 19) 
	    	{
	    	     // 19:30 plus 15 × 60000 ms gives 19:45 today; setExact on API 19 and later avoids
	    	     // the inexact delivery that set() gets there.
	    	     am.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 60000 * 15, pendingIntent); //15 min
	    		 
	    	}
	    	else
	    	{
	    		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + 60000 * 15, pendingIntent); //15 min
	    	}
        	}
        else
        	{
        	if(Build.VERSION.SDK_INT >= 19) 
	    	{
	    	     am.setExact(AlarmManager.RTC_WAKEUP, nextAlarmTime , pendingIntent);
	    	}
	    	else
	    	{
	    		am.set(AlarmManager.RTC_WAKEUP, nextAlarmTime, pendingIntent);
	    	}
        	}
        }
       
	}//onReceive()
	
	

}
