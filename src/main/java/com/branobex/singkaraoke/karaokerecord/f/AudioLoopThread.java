/*
 * Plays the microphone back through the speaker on its own thread. run tries each rate in
 * SAMPLE_RATES until an AudioRecord and an AudioTrack are both built, then copies 16-bit stereo
 * PCM from the recorder to the track until requestStop sets the volatile flag. Once the loop sees
 * the flag, the loop's own exit path stops and releases both devices. If no rate works, run
 * returns without playing anything.
 */
package com.branobex.singkaraoke.karaokerecord.f;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;

public class AudioLoopThread extends Thread {

    /**
     * Rates are tried in this order, and the first one at which both devices can be built is kept.
     */
    private static final int[] SAMPLE_RATES = new int[]{44100, 22050, 16000, 11025, 8000};

    private AudioRecord recorder = null;
    private byte[] buffer;
    private int bufferSize;
    private AudioTrack track = null;
    /**
     * Volatile because this thread reads the flag while requestStop writes it from another thread.
     */
    private volatile boolean stopRequested = false;
    private boolean paused = false;
    private boolean ready = false;

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        // Try sample rates from highest to lowest until recorder and track are set up
        int i = 0;
        do {
            initRecorder(SAMPLE_RATES[i++]);
        } while (i < SAMPLE_RATES.length && !ready);
        if (ready) {
            playLoop();
        }
    }

    private void initRecorder(int sampleRate) {
        try {
            bufferSize = AudioRecord.getMinBufferSize(sampleRate,
                    AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            recorder.startRecording();
            // Each read fills at most this many bytes, the recorder's minimum buffer for the
            // chosen rate.
            buffer = new byte[bufferSize];
            int audioTrackBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
                    AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, audioTrackBufferSize, AudioTrack.MODE_STREAM);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                track.setVolume(AudioTrack.getMaxVolume());
            } else {
                track.setStereoVolume(AudioTrack.getMaxVolume(), AudioTrack.getMaxVolume());
            }
            ready = true;
        } catch (Exception ex) {
            // A recorder started at this rate is let go before the next rate is tried.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            ready = false;
        }
    }

    // Feeds microphone input straight to the output track until stopped
    private void playLoop() {
        try {
            // play is called only if the track is not already playing.
            if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                track.play();
            }
            while (!stopRequested) {
                if (paused) {
                    // While paused, the flag is checked once a second, so a stop can take up to a
                    // second to take effect.
                    this.pauseWait();
                } else {
                    // bufferSize is reused to hold the count from read, which is negative on
                    // error; only a positive count is written to the track.
                    bufferSize = recorder.read(buffer, 0, buffer.length);
                    if (bufferSize > 0) {
                        track.write(buffer, 0, bufferSize);
                    }
                }
            }
            // Release happens only after the loop ends, so the devices stay owned by this thread
            // until stop is seen.
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
            }
            if (track != null) {
                track.stop();
                track.release();
                track = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void pauseWait() {
        try {
            sleep(1000L);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This only sets the flag; the thread finishes its current read and write, then releases the
     * devices itself.
     */
    public synchronized void requestStop() {
        stopRequested = true;
    }
}
