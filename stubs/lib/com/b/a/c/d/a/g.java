// Stand-in for the image loader's center-crop transformation (obfuscated name kept): crops the
// middle of the bitmap to the target's aspect ratio, scaled down to the target's size.
package com.b.a.c.d.a;

import android.graphics.Bitmap;

import com.b.a.c.n;

public class g implements n {

    @Override
    public Bitmap transform(Bitmap source, int width, int height) {
        if (width <= 0 || height <= 0) {
            return source;
        }
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        int cropWidth = Math.min(source.getWidth(), Math.round(width / scale));
        int cropHeight = Math.min(source.getHeight(), Math.round(height / scale));
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        return scale < 1f ? Bitmap.createScaledBitmap(cropped, width, height, true) : cropped;
    }
}
