/*
 * Stores and reads two first-run values in the default shared preferences: a launch timestamp
 * under pref_first_launch and a flag under pref_first_app. Writes use commit, which saves
 * synchronously. Every exception is swallowed, so failed writes are silent and failed reads return
 * the defaults.
 */
package com.branobex.singkaraoke.karaokerecord.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FirstLaunchPrefs {

    public static void setFirstLaunchTime(Context context, long time) {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putLong("pref_first_launch", time);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    public static void setFirstAppFlag(Context context, boolean b) {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("pref_first_app", b);
            editor.commit();
        } catch (Exception ex) {

        }
    }

    /**
     * Returns false when the flag was never written or the read fails.
     */
    public static boolean isFirstApp(Context context) {
        boolean firstLaunch = false;

        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            firstLaunch = pref.getBoolean("pref_first_app", false);
        } catch (Exception ex) {
        }

        return firstLaunch;
    }

    /**
     * Returns zero when no time was stored or the read fails, so a caller cannot tell either case
     * from a stored zero.
     */
    public static long getFirstLaunchTime(Context context) {
        long time = 0;

        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            time = pref.getLong("pref_first_launch", 0);
        } catch (Exception ex) {

        }

        return time;
    }
}
