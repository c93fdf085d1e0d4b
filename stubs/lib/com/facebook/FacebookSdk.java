// Stand-in for the Facebook SDK entry point: holds the application Context, learned from the
// manifest-declared com.facebook.internal.FacebookInitProvider as the SDK does.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static Context applicationContext;

    /** Called by FacebookInitProvider when the app process starts. */
    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The application Context. */
    public static Context getApplicationContext() {
        // Gives null before initialization, where the SDK throws.
        return applicationContext;
    }
}
