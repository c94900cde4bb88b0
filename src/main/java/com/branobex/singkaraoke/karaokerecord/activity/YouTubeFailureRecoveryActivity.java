package com.branobex.singkaraoke.karaokerecord.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.branobex.singkaraoke.karaokerecord.R;
import com.branobex.singkaraoke.karaokerecord.util.FacebookAdHelper;

/**
 * Base for YouTube player screens. Subclasses supply getYouTubePlayer, which is used to retry
 * initialization after a recovery.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity
        implements YouTubePlayer.OnInitializedListener {
    protected InterstitialAd interstitialAd;
    protected com.facebook.ads.InterstitialAd facebookInterstitialAd;

    /**
     * This uses the same thresholds as SuperAppCompatActivity.getBannerHeight; change both
     * together.
     */
    protected int getBannerHeight() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int height = 32;
        if (metrics != null) {
            int score = (int) (metrics.heightPixels / metrics.density);
            if (score > 400){
                height = 50;
                if (score > 720){
                    height = 90;
                }
            }
        }
        return height;
    }

    protected Tracker tracker;

    /**
     * When errorReason.isUserRecoverableError() holds, the dialog is opened with request code 1,
     * which onActivityResult matches to retry. Otherwise the message is formatted into
     * R.string.error_player, which must contain one %s.
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            // Recover from an user-recoverable error
            errorReason.getErrorDialog(this, 1).show();
        } else {
            String errorMessage = String.format(
                    getString(R.string.error_player), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Only request code 1 retries, whatever the resultCode. Other request codes do nothing
        // here.
        if (requestCode == 1) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayer().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate. tracker is used below without a null check.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        UILApplication application = (UILApplication) getApplication();
        tracker = application.getTracker();
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
        tracker.setScreenName(getClass().getName());
        tracker.send(
                new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void onDestroy() {
        // facebookInterstitialAd is passed as is, including null when a subclass never assigned
        // it.
        FacebookAdHelper.destroyAd(facebookInterstitialAd);
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    protected abstract YouTubePlayer.Provider getYouTubePlayer();

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        if (tracker != null) {
            tracker.setScreenName(getClass().getName());
            tracker.send(
                    new HitBuilders.ScreenViewBuilder().build()
            );
        }
        super.onResume();
    }

    /**
     * super is not called, so the base class saves no state for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
}
