/** Stand-in for Google Analytics for Android, which no reachable registry serves: a tracker that keeps what it is given and sends nothing. */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {
    private final String trackingId;
    private final List<Map<String, String>> hits = new ArrayList<>();
    private String screenName;
    private boolean exceptionReporting;
    private boolean advertisingIdCollection;
    private boolean autoActivityTracking;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** Sets the screen name for later hits. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** "Sends" a hit: keeps it, with the current screen name. */
    public void send(Map<String, String> hit) {
        Map<String, String> kept = new HashMap<>(hit);
        if (screenName != null) {
            kept.put("&cd", screenName);
        }
        synchronized (hits) {
            hits.add(kept);
        }
    }

    /**
     * This method and the next two only store a flag, while the real Tracker acts on them, for
     * example by reporting uncaught exceptions.
     */
    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void enableExceptionReporting(boolean enabled) {
        exceptionReporting = enabled;
    }

    public void enableAutoActivityTracking(boolean enabled) {
        autoActivityTracking = enabled;
    }
}
