// Stand-in for the image slider's default slide: a center-cropped image loaded with Glide from the
// slide's url, file or drawable id.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(view -> onSlideClick());
        // Loads with Glide here; the library itself loads slide images through Picasso.
        RequestManager images = Glide.with(context);
        if (mUrl != null) {
            images.load(mUrl).into(image);
        } else if (mFile != null) {
            images.load(mFile).into(image);
        } else if (mRes != 0) {
            images.load(mRes).into(image);
        }
        return image;
    }
}
