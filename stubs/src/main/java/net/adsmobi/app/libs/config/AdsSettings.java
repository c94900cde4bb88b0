/** Stand-in for the adsmobi ad library, which no reachable registry serves: the ad flags, read and written through AdPreferences' store. */
package net.adsmobi.app.libs.config;

import android.content.Context;

import net.adsmobi.app.libs.prefs.AdPreferences;

public final class AdsSettings {
    private AdsSettings() {
    }

    public static boolean isAdmobEnabled(Context context) {
        return AdPreferences.isAdmobEnabled(context);
    }

    public static boolean isFacebookEnabled(Context context) {
        return AdPreferences.isFacebookEnabled(context);
    }

    public static void setFacebookEnabled(Context context, boolean enabled) {
        AdPreferences.setFacebookEnabled(context, enabled);
    }
}
