/** Stand-in for the YouTube Android Player API, which no reachable registry serves: the player. */
package com.google.android.youtube.player;

public interface c {
    /** "Plays" the video: shows its id, draws no video. */
    void loadVideo(String videoId);

    /** Hears how initialization went. */
    interface b {
        /** Initialization failed. */
        void a(c.e provider, com.google.android.youtube.player.b errorReason);

        void onInitializationSuccess(c.e provider, c player, boolean wasRestored);
    }

    /** Initializes a player. */
    interface e {
        void a(String developerKey, c.b listener);
    }
}
