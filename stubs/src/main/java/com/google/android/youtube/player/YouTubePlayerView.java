/** Stand-in for the YouTube Android Player API, which no reachable registry serves: a view that initializes at once and "plays" a video by showing its id. */
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    /**
     * These constructors take any context, while the real view throws IllegalStateException unless
     * the context is a YouTubeBaseActivity.
     */
    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** On the main looper: INVALID_KEY for a null or empty key, otherwise a player. */
    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (developerKey == null || developerKey.isEmpty()) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_KEY);
            } else {
                listener.onInitializationSuccess(this, videoId -> setText("Playing " + videoId), false);
            }
        });
    }
}
