// Stand-in for the video player: ExoPlayer 2.9's API, called members only.
// It plays nothing; it keeps what it is told.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer implements Player {
    public MediaSource mediaSource;
    public boolean playWhenReady;
    public int repeatMode;
    public boolean released;

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void release() {
        released = true;
    }
}
