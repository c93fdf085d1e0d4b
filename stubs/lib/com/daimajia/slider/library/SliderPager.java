// Part of the image slider stand-in: the pager of SliderLayout; a(int, boolean) moves to a page.
package com.daimajia.slider.library;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public class SliderPager extends ViewPager {

    public SliderPager(Context context) {
        super(context);
    }

    public void a(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }
}
