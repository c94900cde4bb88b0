/*
 * Turns a millisecond count into a clock-style duration string, dropping partial seconds.
 */
package com.branobex.singkaraoke.karaokerecord.util;

import java.util.Locale;

/**
 * Formats a duration in milliseconds as "m:ss", or "h:mm:ss" from one hour on. For example,
 * 253000 gives "4:13" and 3853000 gives "1:04:13".
 */
public class TimeFormatter {

    public static String format(int millis) {
        // Integer division truncates, so 999 ms gives "0:00".
        int seconds = millis / 1000;
        int hours = seconds / 3600;
        // The modulo keeps minutes under 60 beside the hours: 3853 s is 64 minutes in total, shown
        // as 1 hour and 04 minutes.
        int minutes = (seconds / 60) % 60;
        if (hours > 0) {
            // Locale.US keeps ASCII digits whatever the device locale.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }
}
