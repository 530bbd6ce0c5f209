// Stand-in for the video player: ExoPlayer 2.9's API, called members only.
package com.google.android.exoplayer2.source;

public class LoopingMediaSource implements MediaSource {
    public final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }
}
