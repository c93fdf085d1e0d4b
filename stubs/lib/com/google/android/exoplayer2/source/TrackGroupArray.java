// Stand-in for the ExoPlayer track group type (only named by listener signatures).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
