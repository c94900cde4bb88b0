/** Stand-in for the adsmobi ad library, which no reachable registry serves: opens URLs and reads an installed version code. */
package net.adsmobi.app.libs.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

public final class AppUtils {
    private AppUtils() {
    }

    public static void openMarket(Context context, String url) {
        openUrl(context, url);
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** The installed versionCode of the package, or defaultValue when it isn't installed. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context, String packageName, int defaultValue) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
