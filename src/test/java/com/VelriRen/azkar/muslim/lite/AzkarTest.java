/*
 * Runs the alarm flow under Robolectric with the local clock pinned to 12:30. Each alarm is
 * checked by its PendingIntent request code for its trigger time and interval: 1 saba7, 2 masaa, 3
 * sleep, 4 new day, 11 the saba7 reminder. Tests start the activity or call Schedular directly,
 * then fire alarms through their PendingIntents and read the posted notifications.
 */
package com.VelriRen.azkar.muslim.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.VelriRen.azkar.muslim.lite.schedular.Schedular;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AzkarTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
    /**
     * Captured before pinLocalTime replaces the default zone, so restoreZone can put it back for
     * later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void pinLocalTime() {
        // The local time is 12:30 and some seconds, so each target lies on a known side of now.
        long minuteOfDay = System.currentTimeMillis() % AlarmManager.INTERVAL_DAY / 60000;
        // The offset in ms makes the local minute 750. For example, at 03:10 UTC minuteOfDay is
        // 190 and the offset is +560 minutes; at 20:00 UTC minuteOfDay is 1200 and the offset is
        // -450 minutes.
        TimeZone.setDefault(new SimpleTimeZone((int) ((12 * 60 + 30 - minuteOfDay) * 60000), "Test"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void startArmsTheDailyAlarmsAtTheStoredTimesAndTheNewDayAtMidnight() {
        // Only the saba7 keys are stored, so masaa and sleep use their fallbacks.
        context.getSharedPreferences("AzkarParameters", Context.MODE_PRIVATE).edit()
                .putInt("saba7Hour", 8).putInt("saba7Minute", 15).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        // 08:15 is already past at 12:30, so it lands tomorrow, while 17:00 and 22:00 are still
        // ahead today.
        assertDaily(at(1, 8, 15), 1);
        assertDaily(at(0, 17, 0), 2);
        assertDaily(at(0, 22, 0), 3);
        assertDaily(at(1, 0, 0), 4);
    }

    @Test
    public void firedAlarmsPostTheirNotificationsAndTheNewDayReArmsTheDailyAlarms() {
        new Schedular(context).setNewDayAllarmTasker(0, 0);
        // Firing the new-day alarm runs the re-arm branch; with nothing stored, the default times
        // appear.
        fire(4);
        assertDaily(at(1, 6, 0), 1);
        assertDaily(at(0, 17, 0), 2);
        assertDaily(at(0, 22, 0), 3);
        fire(1);
        fire(2);
        fire(3);
        assertEquals("أذكار الصباح", title(1));
        assertEquals("أذكار المساء", title(2));
        assertEquals("أذكار النوم", title(3));
    }

    @Test
    public void reminderIsAOneShotBesideTheDailyAlarmAndPostsTheSameNotification() {
        Schedular schedular = new Schedular(context);
        schedular.setSaba7Allarm(6, 0);
        long before = System.currentTimeMillis();
        schedular.setSaba7AllarmReminder(5);
        long after = System.currentTimeMillis();
        ScheduledAlarm reminder = alarm(11);
        // The exact moment of the call is unknown, so the trigger is bounded by clock readings
        // taken on either side of it.
        assertTrue(reminder.getTriggerAtMs() >= before + 5 * 60000 && reminder.getTriggerAtMs() <= after + 5 * 60000);
        // An interval of 0 marks a one-shot alarm, unlike the INTERVAL_DAY of the daily ones.
        assertEquals(0, reminder.getIntervalMs());
        assertDaily(at(1, 6, 0), 1);
        fire(11);
        // The reminder posts under id 1 with the morning title, the same as the daily alarm.
        assertEquals("أذكار الصباح", title(1));
    }

    @Test
    public void disableSaba7AlarmRemovesTheDailyAlarmAndLeavesTheReminder() {
        Schedular schedular = new Schedular(context);
        schedular.setSaba7Allarm(6, 0);
        schedular.setSaba7AllarmReminder(5);
        schedular.disableSaba7Alarm();
        assertNull(alarm(1));
        assertEquals(0, alarm(11).getIntervalMs());
    }

    @Test
    public void dailyAlarmTriggersAtTheNextOccurrenceOfItsTime() {
        Schedular schedular = new Schedular(context);
        schedular.setNewDayAllarmTasker(14, 45);
        // 14:45 is still ahead of 12:30, so it stays today.
        assertDaily(at(0, 14, 45), 4);
        // Earlier today: tomorrow, with an hour borrowed for the minutes.
        schedular.setNewDayAllarmTasker(11, 10);
        assertDaily(at(1, 11, 10), 4);
        // The current minute: 24 hours ahead, never now.
        schedular.setNewDayAllarmTasker(12, 30);
        assertDaily(at(1, 12, 30), 4);
    }

    /**
     * Calendar.getInstance follows the pinned default zone, and seconds are zeroed to match daily
     * triggers that fall on whole minutes.
     */
    private static long at(int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private ScheduledAlarm alarm(int requestCode) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The first match wins; no match returns null, which the disable test's assertNull
            // relies on.
            if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
                return alarm;
            }
        }
        return null;
    }

    private void assertDaily(long triggerAtMs, int requestCode) {
        ScheduledAlarm alarm = alarm(requestCode);
        assertEquals(triggerAtMs, alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    private void fire(int requestCode) {
        try {
            alarm(requestCode).operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The broadcast is queued on the main looper, so idling it runs onReceive before the test
        // reads notifications.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title(int id) {
        Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(id);
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }
}
