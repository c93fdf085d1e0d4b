// Stand-in for the rounded horizontal progress bar: the platform's horizontal ProgressBar.
package com.sasank.roundedhorizontalprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class RoundedHorizontalProgressBar extends ProgressBar {

    public RoundedHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs) {
        // The library's rounded corners are not drawn here.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
