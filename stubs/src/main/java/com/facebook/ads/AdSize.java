/** Stand-in for the Facebook Audience Network SDK, which no reachable registry serves: a banner height in dp. */
package com.facebook.ads;

public final class AdSize {
    /** The 90 dp banner. */
    public static final AdSize c = new AdSize(90);
    /** The 50 dp banner. */
    public static final AdSize d = new AdSize(50);

    private final int height;

    private AdSize(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return "BANNER_HEIGHT_" + height;
    }
}
