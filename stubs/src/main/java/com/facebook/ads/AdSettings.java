/** Stand-in for the Facebook Audience Network SDK, which no reachable registry serves: settings that change nothing. */
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    public static void a(boolean value) {
    }

    public static void b(boolean value) {
    }
}
