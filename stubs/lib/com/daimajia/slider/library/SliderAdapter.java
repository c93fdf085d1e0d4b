// Stand-in for the image slider's adapter: one page per slide in mImageContents.
package com.daimajia.slider.library;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import java.util.ArrayList;
import java.util.List;

public class SliderAdapter extends PagerAdapter {

    /**
     * Filled directly through this public list, while the library's adapter keeps it private and
     * fills it through addSlider.
     */
    public final List<BaseSliderView> mImageContents = new ArrayList<>();

    @Override
    public int getCount() {
        return mImageContents.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = mImageContents.get(position).getView();
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object page) {
        container.removeView((View) page);
    }

    @Override
    public boolean isViewFromObject(View view, Object page) {
        return view == page;
    }

    @Override
    public int getItemPosition(Object page) {
        // Pages are rebuilt after every change of the slide list.
        return POSITION_NONE;
    }
}
