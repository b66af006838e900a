/*
 * Schedules the app's alarms with AlarmManager, and each alarm broadcasts to OneShotAlarm with a
 * "keyTimer" extra. The constructor builds seven PendingIntents once. The set and disable methods
 * reuse those same objects, so a cancel matches what was registered. The daily methods read a
 * target time from AzkarParameters, or from their own arguments for the new-day alarm. They turn
 * that time into minutes from now through remainingTime and register a daily repeating alarm. The
 * reminder methods register a single alarm a given number of minutes ahead.
 */
package com.VelriRen.azkar.muslim.lite.schedular;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.VelriRen.azkar.muslim.lite.AzkarParameters;

import java.util.Calendar;
import java.util.Date;

public class Schedular {
    private String TAG = "Schedular";

    Context context;
    NotificationManager mNM;
    AzkarParameters azkarParameters;
    AlarmManager alarmManager;
    /**
     * Request codes 1, 2 and 3 belong to the daily alarms, 11, 22 and 33 to the one-shot
     * reminders, and 4 to the new-day alarm.
     */
    private PendingIntent pIntent1, pIntent2, pIntent3,
    pIntent11,pIntent22, pIntent33,pIntent4;

    public Schedular(Context contenxt) {
        Log.d(TAG, " constructor");
        context = contenxt;
        azkarParameters = new AzkarParameters(contenxt);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent1 = new Intent(context, OneShotAlarm.class).putExtra("keyTimer", 1);
        Intent intent2 = new Intent(context, OneShotAlarm.class).putExtra("keyTimer", 2);
        Intent intent3 = new Intent(context, OneShotAlarm.class).putExtra("keyTimer", 3);

        // These intents carry the same extras as intent1 to intent3. Only the distinct request
        // codes below keep each reminder a separate PendingIntent, so scheduling one does not
        // replace the daily alarm of the same kind.
        Intent intent11 = new Intent(context, OneShotAlarm.class).putExtra("keyTimer", 1);
        Intent intent22 = new Intent(context, OneShotAlarm.class).putExtra("keyTimer", 2);
        Intent intent33 = new Intent(context, OneShotAlarm.class).putExtra("keyTimer", 3);
        Intent intent4 = new Intent(context, OneShotAlarm.class).putExtra("keyTimer", -888);


        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent that already exists and overwrites
        // its extras with the ones given here.
        pIntent1 = PendingIntent.getBroadcast(context, 1, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        pIntent2 = PendingIntent.getBroadcast(context, 2, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
        pIntent3 = PendingIntent.getBroadcast(context, 3, intent3, PendingIntent.FLAG_UPDATE_CURRENT);

        pIntent11 = PendingIntent.getBroadcast(context, 11, intent11, PendingIntent.FLAG_UPDATE_CURRENT);
        pIntent22 = PendingIntent.getBroadcast(context, 22, intent22, PendingIntent.FLAG_UPDATE_CURRENT);
        pIntent33 = PendingIntent.getBroadcast(context, 33, intent33, PendingIntent.FLAG_UPDATE_CURRENT);

        pIntent4 = PendingIntent.getBroadcast(context, 4, intent4, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public  void setSaba7Allarm(int hour, int minute) {
        int saba7Hour = azkarParameters.getSaba7Hour();
        int saba7Minute  = azkarParameters.getSaba7Minute();
        Log.d(TAG, "Saba7 Alarm Set @" + saba7Hour + ":" + saba7Minute);
        // Minutes are counted from now, and the current seconds are dropped: at 07:29:45 with a
        // target of 07:30, the alarm fires at 07:30:00.
        int[] remaining = remainingTime(saba7Hour, saba7Minute);
        // For example, remainingTime returns {8, 45}, which is 8*60+45 = 525 minutes added to the
        // current time.
        int remaingMinutes = remaining[1] + 60 * remaining[0];
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(System.currentTimeMillis());
        calendar1.add(Calendar.MINUTE, remaingMinutes);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);
        // The repeating alarm registered with pIntent1 replaces any earlier one registered with
        // the same PendingIntent, so calling this again moves the alarm rather than adding a
        // second one.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pIntent1);
    }

    public  void setMasaaAllarm(int hour, int minute) {
        int masaaHour = azkarParameters.getMasaaHour();
        int masaaMinute  = azkarParameters.getMasaaMinute();
        Log.d(TAG, "Masaa Alarm Set @" + masaaHour + ":" + masaaMinute);
        int[] remaining = remainingTime(masaaHour, masaaMinute);
        // This uses the same minutes-from-now computation as the morning alarm, with the same
        // zeroing of seconds, and ends with the alarm on pIntent2.
        int remaingMinutes = remaining[1] + 60 * remaining[0];
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(System.currentTimeMillis());
        calendar1.add(Calendar.MINUTE, remaingMinutes);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pIntent2);
    }

    public  void setMasaaAllarmReminder(int minute) {
        Log.d(TAG, "Masaa Alarm Set after" + minute );
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(System.currentTimeMillis());
        calendar1.add(Calendar.MINUTE, minute);
        // This is a one-shot alarm, and the seconds are not zeroed, so it fires exactly `minute`
        // minutes from now. A second call before it fires replaces it, because pIntent22 is
        // reused.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(),
                 pIntent22);
    }
    public  void setSaba7AllarmReminder(int minute) {
        Log.d(TAG, "saba7 Alarm Set after" + minute );
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(System.currentTimeMillis());
        calendar1.add(Calendar.MINUTE, minute);
        // This reuses pIntent11 the same way, so only one morning reminder can be pending at a
        // time.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(),
                  pIntent11);
    }

    public  void setNoomAllarmReminder(int minute) {
        Log.d(TAG, "sleep Alarm Set after" + minute );
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(System.currentTimeMillis());
        calendar1.add(Calendar.MINUTE, minute);
        // Repeated calls replace any pending sleep reminder because pIntent33 is reused.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(),
              pIntent33);
    }



    public  void setSleepAllarm(int hour, int minute) {
        int sleepHour = azkarParameters.getSleepHour();
        int sleepMinute = azkarParameters.getSleepMinute();
        Log.d(TAG, "Sleep Alarm Set @ " + sleepHour + ":" + sleepMinute);
        int[] remaining = remainingTime(sleepHour, sleepMinute);
        int remaingMinutes = remaining[1] + 60 * remaining[0];
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(System.currentTimeMillis());
        calendar1.add(Calendar.MINUTE, remaingMinutes);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pIntent3);
    }


    public  void setNewDayAllarmTasker(int hour, int minute) {

        Log.d(TAG, "NewDay AllarmTasker, Alarm Set @ " + hour + ":" + minute);
        // Unlike the other daily alarms, this one takes its time from the caller's hour and minute
        // arguments, not from AzkarParameters.
        int[] remaining = remainingTime(hour, minute);
        int remaingMinutes = remaining[1] + 60 * remaining[0];
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(System.currentTimeMillis());
        calendar1.add(Calendar.MINUTE, remaingMinutes);
        calendar1.set(Calendar.SECOND, 0);
        calendar1.set(Calendar.MILLISECOND, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar1.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, pIntent4);
    }


    public  void disableSaba7Alarm() {
        // This cancels only the daily alarm on pIntent1. A reminder registered on pIntent11 is a
        // different PendingIntent and is not touched here.
        alarmManager.cancel(pIntent1);
        Log.d(TAG, "Saba7 Alarm off");
    }

    public  void disableNewDayAlarm() {
        alarmManager.cancel(pIntent4);
        Log.d(TAG, "NewDayAlarm Alarm off");
    }

    public  void disableMasaaAlarm() {
        alarmManager.cancel(pIntent2);
        Log.d(TAG, "Masaa Alarm off");
    }

    public  void disableSleepAlarm() {
        alarmManager.cancel(pIntent3);
        Log.d(TAG, "Sleep allarm off");
    }


    /**
     * gets Remaining Time untill a specified Time
     * as {hours, minutes}
     */
    private  int[] remainingTime(int hr, int minutes) {
        // rT[0] holds hours and rT[1] holds minutes. A target equal to the current hour and minute
        // counts as 24 hours away, so the result always lies between 0h01 and 24h00.
        int[] rT = new int[2];

        Date todayDate = new Date();

        // Date.getHours and getMinutes read the device's local time zone.
        int currentHr = todayDate.getHours(), currentMin = todayDate.getMinutes();

        if (hr - currentHr > 0) {
            rT[0] = hr - currentHr; // hr
        } else if (hr - currentHr == 0) {
            if (minutes - currentMin > 0) {
                rT[0] = hr - currentHr; // hr
            } else if (minutes - currentMin <= 0) {
                // The target minute has already passed or is now, within this hour. For example,
                // at 07:40 with a target of 07:30, this gives 24, and the minute step below turns
                // that into 23h50.
                rT[0] =24-currentHr+ hr; // hr
            }

        } else {
            // The target hour is earlier than now, so the count wraps past midnight. At 22:45 with
            // a target of 07:30, this gives 24-22+7 = 9.
            rT[0] = 24-currentHr+ hr; // hr
        }

        rT[1] = minutes - currentMin; // min
        // A negative minute difference borrows one hour. In the 22:45 example, 30-45 = -15 becomes
        // 45 minutes, and 9 hours become 8, for 8h45 in total.
        if (rT[1] < 0) {
            rT[0] = rT[0] - 1;
            rT[1] = rT[1] + 60;

        }

        Log.d(TAG, "remaing h = " + rT[0] + "m =" + rT[1]);

        return rT;
    }


}
