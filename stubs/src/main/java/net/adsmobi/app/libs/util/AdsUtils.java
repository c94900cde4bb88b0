/** Stand-in for the adsmobi ad library, which no reachable registry serves: whether any ad network is enabled. */
package net.adsmobi.app.libs.util;

import android.content.Context;

import net.adsmobi.app.libs.prefs.AdPreferences;

public final class AdsUtils {
    private AdsUtils() {
    }

    public static boolean canShowAds(Context context) {
        return AdPreferences.isAdmobEnabled(context) || AdPreferences.isFacebookEnabled(context);
    }
}
