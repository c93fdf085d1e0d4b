// Stand-in for the image slider's default slide (obfuscated name kept): a center-cropped image
// loaded with Glide from the slide's url, file or drawable id.
package com.daimajia.slider.library.b;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class b extends a_2 {

    public b(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(view -> onSlideClick());
        RequestManager images = Glide.with(context);
        if (b_3 != null) {
            images.load(b_3).into(image);
        } else if (c_3 != null) {
            images.load(c_3).into(image);
        } else if (d != 0) {
            images.load(d).into(image);
        }
        return image;
    }
}
