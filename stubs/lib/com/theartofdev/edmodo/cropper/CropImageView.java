// Stand-in for the image cropper's view class; the app only uses its nested types: the crop result
// base class CropResult and the guidelines option Guidelines.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

public final class CropImageView {

    private CropImageView() {
    }

    /** Guidelines shown over the crop window. */
    public enum Guidelines {
        /**
         * Only ON here; the library also has OFF and ON_TOUCH.
         */
        ON
    }

    /** A crop result: the image or the error. */
    public static class CropResult {

        private final Uri uri;
        private final Exception error;

        CropResult(Uri image, Exception error) {
            this.uri = image;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
