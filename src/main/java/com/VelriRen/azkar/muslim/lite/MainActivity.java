/*
 * Runs without a screen: onCreate arms the three daily alarms from the stored times, then arms the
 * midnight alarm whose firing re-arms them, and closes at once.
 */
package com.VelriRen.azkar.muslim.lite;

import android.app.Activity;
import android.os.Bundle;

import com.VelriRen.azkar.muslim.lite.schedular.OneShotAlarm;
import com.VelriRen.azkar.muslim.lite.schedular.Schedular;

/**
 * The start: arms the daily alarms at the stored times and the new-day alarm at 00:00.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Schedular schedular = new Schedular(this);
        OneShotAlarm.setDailyAlarms(schedular);
        schedular.setNewDayAllarmTasker(0, 0);
        finish();
    }
}
