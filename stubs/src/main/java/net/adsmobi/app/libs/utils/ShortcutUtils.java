/** Stand-in for the adsmobi ad library, which no reachable registry serves: asks the launcher to add a home-screen shortcut. */
package net.adsmobi.app.libs.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class ShortcutUtils {
    private ShortcutUtils() {
    }

    /** Sends INSTALL_SHORTCUT for a VIEW of url; iconUrl is not downloaded, the app's icon is used. */
    @SuppressWarnings("deprecation")
    public static void createShortcut(Context context, String name, String iconUrl, String url) {
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
        int icon = context.getApplicationInfo().icon;
        if (icon != 0) {
            install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, icon));
        }
        context.sendBroadcast(install);
    }
}
