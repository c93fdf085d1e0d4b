// Stand-in for the ExoPlayer aspect ratio layout: its resize mode constant.
package com.google.android.exoplayer2.ui;

public final class AspectRatioFrameLayout {

    public static final int RESIZE_MODE_FIT = 0;
}
