// Stand-in for the image loader's request manager (obfuscated name kept): default options, then one
// request per source (drawable id, URL / data URI / path string, Uri or File).
package com.b.a;

import android.content.Context;
import android.net.Uri;

import com.b.a.g.e;

import java.io.File;

public final class j {

    private final Context context;
    private e defaults = new e();

    j(Context context) {
        this.context = context;
    }

    /** Options every later request starts from. */
    public j a(e options) {
        defaults = options;
        return this;
    }

    public ImageRequest a(Integer resId) {
        return new ImageRequest(context, defaults, false).from(resId);
    }

    public ImageRequest a(String source) {
        return new ImageRequest(context, defaults, false).from(source);
    }

    public ImageRequest a(Uri uri) {
        return new ImageRequest(context, defaults, false).from(uri);
    }

    public ImageRequest a(File file) {
        return new ImageRequest(context, defaults, false).from(file);
    }

    /** A request whose result is delivered as a Bitmap; its source is set next. */
    public ImageRequest d() {
        return new ImageRequest(context, defaults, true);
    }
}
