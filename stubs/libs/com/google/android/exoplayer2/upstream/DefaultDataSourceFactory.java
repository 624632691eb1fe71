/*
 * Stand-in for the ExoPlayer video library (com.google.android.exoplayer2): video playback is not rebuilt;
 * the player plays nothing. Holds nothing.
 */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
    }
}
