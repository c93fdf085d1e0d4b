// Stand-in for the image slider's default slide: a center-cropped image loaded with the image loader
// (com.b.a) from the slide's url, file or drawable id.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.b.a.c_2;
import com.b.a.j;

public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(view -> onSlideClick());
        j images = c_2.b(context);
        if (mUrl != null) {
            images.a(mUrl).a(image);
        } else if (mFile != null) {
            images.a(mFile).a(image);
        } else if (mRes != 0) {
            images.a(Integer.valueOf(mRes)).a(image);
        }
        return image;
    }
}
