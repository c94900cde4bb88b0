/*
 * Reads an int or a string from a JSONObject. It falls back to the caller's default when the key
 * is absent or the value cannot be converted, and in the second case it prints the exception. The
 * object itself must not be null.
 */
package com.branobex.singkaraoke.karaokerecord.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonDefaults {
    public static int getIntOrDefault(JSONObject obj, String key, int defaultVal) {
        int val = defaultVal;
        if(obj.has(key)) {
            try {
                val = obj.getInt(key);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return val;
    }

    public static String getStringOrDefault(JSONObject obj, String key, String defaultVal) {
        String val = defaultVal;
        if(obj.has(key)) {
            try {
                val = obj.getString(key);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return val;
    }
}
