// Stand-in for the OneSignal push SDK entry point (obfuscated names kept; no push service here):
// settings, log levels and tags are kept in memory, and the device gets one generated subscription id.
// The app's notification handlers stay on the settings (c() .b opened, .c received), where a caller
// delivering a notification finds them.
package com.onesignal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class an {

    /** Log levels. */
    public enum h {
        VERBOSE, ERROR
    }

    /** In-focus display options. */
    public static final class k {
        public static int c = 1;
    }

    /** Handles a received notification. */
    public interface i {
        void a(ab notification);
    }

    /** Handles an opened notification. */
    public interface j {
        void a(ae result);
    }

    /** Start-up settings. */
    public static final class a_2 {
        final Context context;
        /** Opened handler. */
        public j b;
        /** Received handler. */
        public i c;
        public boolean f;
        public boolean h;
        /** In-focus display option (an.k). */
        public int i;

        a_2(Context context) {
            this.context = context;
        }
    }

    /** The device's subscription state. */
    public static final class SubscriptionState {
        public final Subscription a;

        SubscriptionState(Subscription a) {
            this.a = a;
        }
    }

    /** The device's subscription; e is its user id. */
    public static final class Subscription {
        public final String e;

        Subscription(String e) {
            this.e = e;
        }
    }

    /** Tags sent for this device. */
    public static final Map<String, String> tags = new HashMap<>();

    private static h logLevel;
    private static h visualLogLevel;
    private static a_2 settings;
    private static boolean initialized;
    private static String userId;

    public static void a(h logLevel, h visualLogLevel) {
        an.logLevel = logLevel;
        an.visualLogLevel = visualLogLevel;
    }

    /** New settings for the app, made the current ones. */
    public static a_2 b(Context context) {
        settings = new a_2(context.getApplicationContext());
        return settings;
    }

    /** The current settings. */
    public static a_2 c() {
        if (settings == null) {
            settings = new a_2(null);
        }
        return settings;
    }

    /** Starts with the settings. */
    public static void a(a_2 initSettings) {
        settings = initSettings;
        initialized = true;
    }

    /** Sends a tag. */
    public static void a(String key, String value) {
        tags.put(key, value);
    }

    public static synchronized SubscriptionState p() {
        if (userId == null) {
            userId = UUID.randomUUID().toString();
        }
        return new SubscriptionState(new Subscription(userId));
    }
}
