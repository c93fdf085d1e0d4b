// Stand-in for the AdMob start-up call: keeps the app id (ads are not served here).
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private static String appId;

    public static void initialize(Context context, String applicationId) {
        appId = applicationId;
    }
}
