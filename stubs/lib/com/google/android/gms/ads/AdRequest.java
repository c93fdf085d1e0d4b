// Stand-in for the AdMob ad request (ads are not served here).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {

    /** The error code reported for every request: there is no ad to fill it. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Reports the no-fill failure to the listener on the main looper. */
    static void reportNoFill(final AdListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(ERROR_CODE_NO_FILL));
    }

    public static final class Builder {

        public AdRequest build() {
            // The builder takes no settings here, unlike AdMob's, which accepts keywords and test
            // devices.
            return new AdRequest();
        }
    }
}
