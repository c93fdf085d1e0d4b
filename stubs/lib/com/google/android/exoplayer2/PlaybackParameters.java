// Stand-in for the ExoPlayer playback parameters type (only named by listener signatures).
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
