// Stand-in for the ExoPlayer timeline type (only named by listener signatures).
package com.google.android.exoplayer2;

public final class Timeline {
}
