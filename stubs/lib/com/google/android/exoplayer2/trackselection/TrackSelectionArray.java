// Stand-in for the ExoPlayer track selection type (only named by listener signatures).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
