// Stand-in for the image loader's entry point (obfuscated name kept): hands out a request manager.
package com.b.a;

import android.app.Activity;
import android.content.Context;

public final class c_2 {

    private c_2() {
    }

    public static j b(Context context) {
        return new j(context);
    }

    public static j a(Activity activity) {
        return new j(activity);
    }
}
