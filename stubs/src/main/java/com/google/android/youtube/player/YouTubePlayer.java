/** Stand-in for the YouTube Android Player API, which no reachable registry serves: the player. */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    /** "Plays" the video: shows its id, draws no video. */
    void loadVideo(String videoId);

    /** Hears how initialization went. */
    interface OnInitializedListener {
        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
    }

    /** Initializes a player. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }
}
