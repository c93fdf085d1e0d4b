// Stand-in for the image cropper's view class; the app only uses its nested types: the result base
// class (obfuscated name a_2) and the guidelines option c.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public final class CropImageView {

    private CropImageView() {
    }

    /** Guidelines shown over the crop window. */
    public enum c {
        ON
    }

    /** A crop result: the image (a) or the error (b). */
    public static class a_2 {

        public final Uri a;
        public final Exception b;

        a_2(Uri image, Exception error) {
            this.a = image;
            this.b = error;
        }
    }
}
