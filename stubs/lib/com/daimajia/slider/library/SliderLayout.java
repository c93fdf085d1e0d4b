// Stand-in for the image slider's layout: a FrameLayout holding the slide pager (mViewPager) and its
// adapter (mSliderAdapter); setCustomIndicator ties a page indicator to the pager.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.Indicators.PagerIndicator;

public class SliderLayout extends FrameLayout {

    public final ViewPager mViewPager;
    public final SliderAdapter mSliderAdapter = new SliderAdapter();

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mSliderAdapter);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setCustomIndicator(PagerIndicator indicator) {
        indicator.setViewPager(mViewPager);
    }

    public SliderAdapter getRealAdapter() {
        return mSliderAdapter;
    }
}
