// Stand-in for the video player: ExoPlayer 2.9's API, called members only.
package com.google.android.exoplayer2;

public interface Player {
    int REPEAT_MODE_ALL = 2;
}
