/** Stand-in for the Google Mobile Ads SDK, which no reachable registry serves: requests nothing, reports no fill, as AdView does. */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
