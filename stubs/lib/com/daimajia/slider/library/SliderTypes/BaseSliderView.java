// Stand-in for the image slider's base slide: the image source (url mUrl, file mFile or drawable id
// mRes), the adapter it was added to (mLoadListener) and a click listener.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;

import com.daimajia.slider.library.SliderAdapter;

import java.io.File;

public abstract class BaseSliderView {

    public String mUrl;
    public File mFile;
    public int mRes;
    public SliderAdapter mLoadListener;
    protected final Context context;
    private OnSliderClickListener clickListener;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    /** Sets the image url; only one image source may be set. */
    public BaseSliderView image(String url) {
        if (mFile != null || mRes != 0) {
            throw new IllegalStateException("Call multi image function,you only have permission to call it once");
        }
        mUrl = url;
        return this;
    }

    public void setOnSliderClickListener(OnSliderClickListener listener) {
        clickListener = listener;
    }

    /** The page view shown for this slide. */
    public abstract View getView();

    protected void onSlideClick() {
        if (clickListener != null) {
            clickListener.onSliderClick(this);
        }
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }
}
