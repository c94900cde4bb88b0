/*
 * Plays one video picked from a list passed in the starting Intent, lets the user toggle it as a
 * favorite, and records the microphone to a 3GP file. onCreate picks the item, binds the favorite
 * toggle to KaraokeRecordStore, wires the record button and loads the enabled interstitial ads. It
 * then starts YouTube player initialization, and onInitializationSuccess loads the video. The
 * record button cycles through two states keyed on recorder being non-null. onPause always stops
 * any recording, so the microphone is released when the screen goes away.
 */
package com.branobex.singkaraoke.karaokerecord.activity;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.branobex.singkaraoke.karaokerecord.R;
import com.branobex.singkaraoke.karaokerecord.b.KaraokeRecordStore;
import com.branobex.singkaraoke.karaokerecord.config.AdConfig;
import com.branobex.singkaraoke.karaokerecord.d.VideoItem;
import com.branobex.singkaraoke.karaokerecord.f.AudioLoopThread;
import com.branobex.singkaraoke.karaokerecord.util.FacebookAdHelper;
import com.branobex.singkaraoke.karaokerecord.util.GoogleAdHelper;
import com.branobex.singkaraoke.karaokerecord.util.SpinAnimationFactory;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubePlayer;
import com.library.storage.utils.StorageUtils;

import net.adsmobi.app.libs.config.AdsSettings;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays the chosen video of the list in Intent.EXTRA_STREAM (position Intent.EXTRA_UID), marks it
 * as a favorite, and records the singer into the folder the recordings screen lists.
 */
public class Droid2PlayerActivity extends AbstractYoutubeActivity {

	private YouTubePlayerView playerView;
	private VideoItem video;
	private ImageView recordIcon;
	private Button recordButton;
	/**
	 * Set only by onPermissionsGranted; until it is true, the record button requests permissions
	 * instead of recording.
	 */
	private boolean permissionsGranted = false;
	/**
	 * Non-null exactly while a recording runs. The record button and stopRecording use it as the
	 * recording-state flag.
	 */
	private MediaRecorder recorder;
	/**
	 * Started together with a successful recording, and stopped and dropped together with it.
	 */
	private AudioLoopThread audioLoop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		ArrayList<VideoItem> items = (ArrayList<VideoItem>) getIntent().getSerializableExtra(Intent.EXTRA_STREAM);
		// The index defaults to 0, so a missing EXTRA_UID plays the first item. The list must be
		// present and the index in range, or this line throws.
		video = items.get(getIntent().getIntExtra(Intent.EXTRA_UID, 0));

		playerView = (YouTubePlayerView) findViewById(R.id.player_view);
		((TextView) findViewById(R.id.video_title)).setText(video.title);
		final ToggleButton favorite = (ToggleButton) findViewById(R.id.favorite);
		// The toggle opens showing the store's current favorite state for this video id.
		favorite.setChecked(KaraokeRecordStore.getInstance(this).isFavorite(video.videoId));
		favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (favorite.isChecked()) {
					KaraokeRecordStore.getInstance(Droid2PlayerActivity.this).insertFavorite(video);
				} else {
					KaraokeRecordStore.getInstance(Droid2PlayerActivity.this).removeFavorite(video.videoId);
				}
				// Tells other screens that favorites changed; the action string must match what
				// their receivers register for.
				sendBroadcast(new Intent("com.android.intent.action_changed_data"));
			}
		});
		recordIcon = (ImageView) findViewById(R.id.record_icon);
		recordButton = (Button) findViewById(R.id.record);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Order matters: an active recording is always stopped first, and permissions are
				// requested only when no recording exists and none were granted.
				if (recorder != null) {
					stopRecording();
				} else if (permissionsGranted) {
					startRecording();
				} else {
					requestPermissions();
				}
			}
		});

		// The ad fields are inherited. Each ad is created and loaded only when its network is
		// enabled in AdsSettings, so either field may stay null.
		if (AdsSettings.isAdmobEnabled(this)) {
			interstitialAd = new InterstitialAd(this);
			GoogleAdHelper.loadInterstitial(this, interstitialAd);
		}
		if (AdsSettings.isFacebookEnabled(this)) {
			facebookInterstitialAd = new com.facebook.ads.InterstitialAd(this, AdConfig.fbInterstitialPlacement);
			FacebookAdHelper.loadInterstitial(facebookInterstitialAd);
		}
		// Initialization is asynchronous; the result comes back through this activity's
		// initialization callbacks.
		playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
	}

	@Override
	protected YouTubePlayer.Provider getYouTubePlayer() {
		return playerView;
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		// loadVideo both loads and starts playback of the chosen video.
		player.loadVideo(video.videoId);
	}

	/**
	 * Runs from super.onCreate, before the layout is set, so it only allows recording.
	 */
	@Override
	protected void onPermissionsGranted() {
		permissionsGranted = true;
	}

	private void startRecording() {
		// The millisecond timestamp in the name keeps each new recording from overwriting an
		// earlier one.
		File file = new File(StorageUtils.getDirectory(this, "KaraokeRecordBySampleApps/record"),
				"record_" + System.currentTimeMillis() + ".3gp");
		recorder = new MediaRecorder();
		// MediaRecorder needs this exact order: source, format, encoder, output file, prepare,
		// then start. A call out of order throws IllegalStateException.
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
			return;
		}
		// The audio loop, spin animation and Stop label start only after the recorder has started
		// successfully.
		audioLoop = new AudioLoopThread();
		audioLoop.start();
		recordIcon.startAnimation(SpinAnimationFactory.createSpinAnimation());
		recordButton.setText(R.string.label_stop);
	}

	private void stopRecording() {
		// Lets onPause call this when nothing is recording.
		if (recorder == null) {
			return;
		}
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// Nothing was recorded yet.
			e.printStackTrace();
		}
		// Release always runs, even when stop threw, so the microphone is freed either way.
		recorder.release();
		recorder = null;
		audioLoop.requestStop();
		audioLoop = null;
		recordIcon.clearAnimation();
		recordButton.setText(R.string.label_record);
	}

	@Override
	protected void onPause() {
		// Recording stops before super.onPause, while the views and recorder are still in their
		// running state.
		stopRecording();
		super.onPause();
	}
}
