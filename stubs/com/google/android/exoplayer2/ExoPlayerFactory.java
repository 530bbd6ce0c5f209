// Stand-in for the video player: ExoPlayer 2.9's API, called members only.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        // Both arguments are ignored here, unlike ExoPlayer, which builds the player with them.
        return new SimpleExoPlayer();
    }
}
