// Stand-in for the image slider's base slide (obfuscated name kept): the image source (url b_3,
// file c_3 or drawable id d), the adapter it belongs to (g) and a click listener of type b.
package com.daimajia.slider.library.b;

import android.content.Context;
import android.view.View;

import com.daimajia.slider.library.SliderAdapter;

import java.io.File;

public abstract class a_2 {

    public String b_3;
    public File c_3;
    public int d;
    public SliderAdapter g;
    protected final Context context;
    private b clickListener;

    protected a_2(Context context) {
        this.context = context;
    }

    public void a(b listener) {
        clickListener = listener;
    }

    /** The page view shown for this slide. */
    public abstract View createView();

    protected void onSlideClick() {
        if (clickListener != null) {
            clickListener.a();
        }
    }

    public interface b {
        void a();
    }
}
