// Stand-in for the image loader's transformation type (obfuscated name kept): turns a loaded
// bitmap into the one shown; width and height are the target's size, 0 when unknown.
package com.b.a.c;

import android.graphics.Bitmap;

public interface n {

    Bitmap transform(Bitmap source, int width, int height);
}
