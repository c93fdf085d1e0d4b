// Stand-in for the image slider's layout: a FrameLayout holding the slide pager (a) and its
// adapter (b_3); setCustomIndicator ties a page indicator to the pager.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daimajia.slider.library.Indicators.PagerIndicator;

public class SliderLayout extends FrameLayout {

    public final SliderPager a;
    public final SliderAdapter b_3 = new SliderAdapter();

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        a = new SliderPager(context);
        a.setAdapter(b_3);
        addView(a, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        indicator.setViewPager(a);
    }

    public SliderAdapter getRealAdapter() {
        return b_3;
    }
}
