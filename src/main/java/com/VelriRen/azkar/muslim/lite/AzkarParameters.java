/*
 * Each getter reads one int from a private preferences file, with hour and minute under separate
 * keys. A key never written gives its fallback, so saba7 defaults to 06:00, masaa to 17:00 and
 * sleep to 22:00.
 */
package com.VelriRen.azkar.muslim.lite;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored azkar times, read from the SharedPreferences file "AzkarParameters".
 */
public class AzkarParameters {
    SharedPreferences preferences;

    /**
     * Nothing here writes the file, so the stored values must be written elsewhere; the test
     * writes them under the same file name.
     */
    public AzkarParameters(Context context) {
        preferences = context.getSharedPreferences("AzkarParameters", Context.MODE_PRIVATE);
    }

    public int getSaba7Hour() {
        return preferences.getInt("saba7Hour", 6);
    }

    public int getSaba7Minute() {
        return preferences.getInt("saba7Minute", 0);
    }

    public int getMasaaHour() {
        return preferences.getInt("masaaHour", 17);
    }

    public int getMasaaMinute() {
        return preferences.getInt("masaaMinute", 0);
    }

    public int getSleepHour() {
        return preferences.getInt("sleepHour", 22);
    }

    public int getSleepMinute() {
        return preferences.getInt("sleepMinute", 0);
    }
}
