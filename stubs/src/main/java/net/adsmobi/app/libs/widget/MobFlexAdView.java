/** Stand-in for the adsmobi ad library, which no reachable registry serves: a plain placeholder view. */
package net.adsmobi.app.libs.widget;

import android.content.Context;
import android.widget.TextView;

public class MobFlexAdView extends TextView {
    public MobFlexAdView(Context context) {
        super(context);
        setText("Ad");
    }
}
