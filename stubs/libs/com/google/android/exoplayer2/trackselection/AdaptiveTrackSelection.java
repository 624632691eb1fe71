/*
 * Stand-in for the ExoPlayer video library (com.google.android.exoplayer2): video playback is not rebuilt;
 * the player plays nothing. Holds nothing.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class AdaptiveTrackSelection {

    public static class Factory implements TrackSelection.Factory {

        public Factory(BandwidthMeter bandwidthMeter) {
        }
    }
}
