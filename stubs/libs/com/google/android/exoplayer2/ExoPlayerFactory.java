/*
 * Stand-in for the ExoPlayer video library (com.google.android.exoplayer2): video playback is not rebuilt;
 * the player plays nothing. Makes the player.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public class ExoPlayerFactory {

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
