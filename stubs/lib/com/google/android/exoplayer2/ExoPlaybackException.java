// Stand-in for the ExoPlayer playback error (the ExoPlayer version the app was written for is not served).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    /** The media source could not be opened or read. */
    public static final int TYPE_SOURCE = 0;

    public final int type;

    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }
}
