/*
 * Stand-in for the ExoPlayer video library (com.google.android.exoplayer2): video playback is not rebuilt;
 * the player plays nothing. A player whose calls do nothing.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

public class SimpleExoPlayer {

    public void prepare(ExtractorMediaSource mediaSource) {
    }

    public void setPlayWhenReady(boolean playWhenReady) {
    }

    public void seekTo(long positionMs) {
    }

    public void stop() {
    }

    public void release() {
    }
}
