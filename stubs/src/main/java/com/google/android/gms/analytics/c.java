/** Stand-in for Google Analytics for Android, which no reachable registry serves: hands out trackers that send nothing. */
package com.google.android.gms.analytics;

import android.content.Context;

public final class c {
    private static c instance;

    private c() {
    }

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** A new tracker for the tracking id. */
    public g a(String trackingId) {
        return new g(trackingId);
    }
}
