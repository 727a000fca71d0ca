/*
 * Tests the daily reminder: a boot broadcast schedules an alarm, and firing its pending intent
 * posts one notification whose tap opens the splash screen and then the ringtone grid. Alarms and
 * notifications are read from Robolectric's shadow managers. A next time stored in the
 * "myAppPrefs" preferences is used when it still lies ahead.
 */
package com.telnovik.birdssoundringtones;

import static com.telnovik.birdssoundringtones.AppHost.app;
import static com.telnovik.birdssoundringtones.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.telnovik.birdssoundringtones.activity.MainActivity;
import com.telnovik.birdssoundringtones.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * A fixed epoch time far in the future, stored as next_alarm_time so that boot must use it as
     * is.
     */
    private static final long YEAR_2100 = 4102444800000L;

    /**
     * JUnit makes a new instance for each test, so these shadows are taken from that test's
     * application.
     */
    private final ShadowAlarmManager alarms = shadowOf(app().getSystemService(AlarmManager.class));
    private final ShadowNotificationManager notifications =
            shadowOf(app().getSystemService(NotificationManager.class));

    private static void boot() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // idle() lets the broadcast be handled before the alarm queue is read.
        idle();
    }

    private static void fire(PendingIntent operation) throws PendingIntent.CanceledException {
        operation.send();
        idle();
    }

    @Test
    public void bootArmsTheReminderThatPostsOneNotificationOpeningTheApp() throws Exception {
        AppHost host = new AppHost();
        boot();
        // getNextScheduledAlarm takes the alarm off the shadow's list, which is why the final
        // check can expect nothing scheduled.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The first reminder is due at 19:45 local time.
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));

        fire(alarm.operation);
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        assertEquals(app().getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals(app().getString(R.string.notification_text_content), shadowOf(notification).getContentText());
        long nextTime = app().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE).getLong("next_alarm_time", 0);
        // After firing, the stored next time lies more than two days, 172,800,000 ms, ahead.
        assertTrue(nextTime > System.currentTimeMillis() + 2 * 24 * 3600 * 1000L);

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        // Opening the notification's intent goes through the splash screen, which then starts the
        // ringtone grid.
        host.open(open);
        assertTrue(host.follow() instanceof MainActivity);

        // With the first notification cleared, a second firing of the same operation must post
        // nothing, and a later boot must queue no new alarm.
        app().getSystemService(NotificationManager.class).cancelAll();
        fire(alarm.operation);
        assertEquals(0, notifications.size());
        boot();
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void bootUsesAStoredTimeStillToCome() {
        // commit() writes synchronously, so the value is stored before the boot broadcast is sent.
        app().getSharedPreferences("myAppPrefs", Context.MODE_PRIVATE).edit()
                .putLong("next_alarm_time", YEAR_2100).commit();
        boot();
        assertEquals(YEAR_2100, alarms.getNextScheduledAlarm().getTriggerAtMs());
    }
}
