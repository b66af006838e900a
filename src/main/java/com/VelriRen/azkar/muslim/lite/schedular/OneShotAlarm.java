/*
 * Handles every fired alarm, with the int extra keyTimer choosing the action. -888 arms the three
 * daily alarms again through a new Schedular. Any other value posts an auto-cancelling
 * notification titled from TITLES. setDailyAlarms is shared by the start activity and the new-day
 * branch, so both arm the same stored times.
 */
package com.VelriRen.azkar.muslim.lite.schedular;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.VelriRen.azkar.muslim.lite.AzkarParameters;

/**
 * Receives every alarm of Schedular: "keyTimer" 1, 2 or 3 shows that azkar's notification,
 * -888 (the new day) re-arms the daily alarms from the stored times.
 */
public class OneShotAlarm extends BroadcastReceiver {
    private String TAG = "OneShotAlarm";
    private static final String[] TITLES = {"أذكار الصباح", "أذكار المساء", "أذكار النوم"};

    @Override
    public void onReceive(Context context, Intent intent) {
        int keyTimer = intent.getIntExtra("keyTimer", 0);
        Log.d(TAG, "onReceive keyTimer = " + keyTimer);
        if (keyTimer == -888) {
            setDailyAlarms(new Schedular(context));
        } else {
            NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // keyTimer 1, 2 or 3 indexes TITLES at 0, 1 or 2; for example, 2 gives the evening
            // title.
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setContentTitle(TITLES[keyTimer - 1])
                    .setAutoCancel(true)
                    .build();
            // Using keyTimer as the notification id means a later notification for the same azkar
            // replaces the earlier one instead of stacking.
            mNM.notify(keyTimer, notification);
        }
    }

    /**
     * Arms the morning, evening and sleep alarms at the stored times.
     */
    public static void setDailyAlarms(Schedular schedular) {
        AzkarParameters azkarParameters = schedular.azkarParameters;
        schedular.setSaba7Allarm(azkarParameters.getSaba7Hour(), azkarParameters.getSaba7Minute());
        schedular.setMasaaAllarm(azkarParameters.getMasaaHour(), azkarParameters.getMasaaMinute());
        schedular.setSleepAllarm(azkarParameters.getSleepHour(), azkarParameters.getSleepMinute());
    }
}
