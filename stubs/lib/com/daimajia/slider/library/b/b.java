// Stand-in for the image slider's default slide (obfuscated name kept): a center-cropped image
// loaded with the image loader (com.b.a) from the slide's url, file or drawable id.
package com.daimajia.slider.library.b;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.b.a.c_2;
import com.b.a.j;

public class b extends a_2 {

    public b(Context context) {
        super(context);
    }

    @Override
    public View createView() {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(view -> onSlideClick());
        j images = c_2.b(context);
        if (b_3 != null) {
            images.a(b_3).a(image);
        } else if (c_3 != null) {
            images.a(c_3).a(image);
        } else if (d != 0) {
            images.a(Integer.valueOf(d)).a(image);
        }
        return image;
    }
}
