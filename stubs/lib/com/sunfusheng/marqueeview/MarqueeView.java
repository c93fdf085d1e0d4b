// Stand-in for the scrolling-messages view: a ViewFlipper showing the messages one after another,
// entering and leaving with the given animations (inAnimResId and outAnimResId hold the default ones).
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView extends ViewFlipper {

    public int inAnimResId = android.R.anim.fade_in;
    public int outAnimResId = android.R.anim.fade_out;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public void startWithList(List<String> messages, int inAnimation, int outAnimation) {
        stopFlipping();
        removeAllViews();
        for (String message : messages) {
            TextView text = new TextView(getContext());
            text.setText(message);
            text.setSingleLine();
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setGravity(Gravity.CENTER_VERTICAL);
            addView(text);
        }
        setInAnimation(getContext(), inAnimation);
        setOutAnimation(getContext(), outAnimation);
        if (messages.size() > 1) {
            startFlipping();
        }
    }
}
