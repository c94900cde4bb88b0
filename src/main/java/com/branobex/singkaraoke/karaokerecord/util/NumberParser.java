/*
 * Parses a decimal long and returns the default for null, empty, non-numeric or out-of-range text.
 */
package com.branobex.singkaraoke.karaokerecord.util;

public class NumberParser {
    public static long parseLongOrDefault(String str, long defaultVal) {
        long val = defaultVal;
        try {
            val = Long.parseLong(str);
        } catch (Exception ex) {
        }
        return val;
    }

}
