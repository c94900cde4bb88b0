/** Stand-in for the adsmobi ad library, which no reachable registry serves: launch starts nothing. */
package net.adsmobi.app.libs;

import android.content.Context;

public abstract class AbstractMobService {
    public static void launch(Context context) {
    }
}
