/** Stand-in for the adsmobi ad library, which no reachable registry serves: the ad and shortcut flags, in the one store AdsSettings also reads. */
package net.adsmobi.app.libs.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class AdPreferences {
    /** The one SharedPreferences file holding the flags; AdsSettings goes through this class. */
    private static final String PREFS_NAME = "adsmobi_prefs";
    private static final String KEY_ADMOB = "admob_enabled";
    private static final String KEY_FACEBOOK = "facebook_enabled";
    private static final String KEY_SHORTCUT = "shortcut_created";

    private AdPreferences() {
    }

    public static boolean isAdmobEnabled(Context context) {
        return prefs(context).getBoolean(KEY_ADMOB, false);
    }

    public static void setAdmobEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_ADMOB, enabled).apply();
    }

    public static boolean isFacebookEnabled(Context context) {
        return prefs(context).getBoolean(KEY_FACEBOOK, false);
    }

    public static void setFacebookEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_FACEBOOK, enabled).apply();
    }

    public static boolean isShortcutCreated(Context context) {
        return prefs(context).getBoolean(KEY_SHORTCUT, false);
    }

    public static void setShortcutCreated(Context context, boolean created) {
        prefs(context).edit().putBoolean(KEY_SHORTCUT, created).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
