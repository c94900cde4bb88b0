/*
 * Helpers that hand the store link and the privacy policy URL to AppUtils, and fill the installed
 * version into a caller's format string.
 */
package com.branobex.singkaraoke.karaokerecord.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.branobex.singkaraoke.karaokerecord.R;

import net.adsmobi.app.libs.utils.AppUtils;

/**
 * Opens the store page and the privacy policy, and reads the installed version for the feedback
 * mail.
 */
public class MarketLauncher {

    public static void openAppPage(Context context, String packageName) {
        AppUtils.openMarket(context, "market://details?id=" + packageName);
    }

    public static void openPrivacyPolicy(Context context) {
        AppUtils.openUrl(context, context.getString(R.string.privacy_policy_url));
    }

    /**
     * The format gets the installed versionName, or an empty one when it can't be read.
     */
    public static String getVersionSummary(Context context, String format) {
        String versionName = "";
        try {
            // Flags 0 are enough because only versionName is read; looking up the app's own
            // package normally succeeds.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Example: format "Version %s" with versionName "2.1" gives "Version 2.1", and a failed
        // lookup gives "Version ".
        return String.format(format, versionName);
    }
}
