// Stand-in for the OneSignal push SDK entry point (no push service here): settings, log levels and
// tags are kept in memory, and the device gets one generated subscription id. The app's notification
// handlers stay on the init builder (getCurrentOrNewInitBuilder(): mNotificationOpenedHandler,
// mNotificationReceivedHandler), where a caller delivering a notification finds them.
package com.onesignal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class OneSignal {

    /** Log levels. */
    public enum LOG_LEVEL {
        VERBOSE, ERROR
    }

    /** In-focus display options. */
    public enum OSInFocusDisplayOption {
        Notification
    }

    /** Handles a received notification. */
    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    /** Handles an opened notification. */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /** Start-up settings. */
    public static final class Builder {
        final Context context;
        public NotificationOpenedHandler mNotificationOpenedHandler;
        public NotificationReceivedHandler mNotificationReceivedHandler;
        public boolean mUnsubscribeWhenNotificationsAreDisabled;
        public boolean mDisplayOptionCarryOver;
        public OSInFocusDisplayOption mDisplayOption;

        Builder(Context context) {
            this.context = context;
        }
    }

    /** The device's subscription state. */
    public static final class SubscriptionState {
        private final Subscription subscriptionStatus;

        SubscriptionState(Subscription subscriptionStatus) {
            this.subscriptionStatus = subscriptionStatus;
        }

        public Subscription getSubscriptionStatus() {
            return subscriptionStatus;
        }
    }

    /** The device's subscription. */
    public static final class Subscription {
        private final String userId;

        Subscription(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    /** Tags sent for this device. */
    public static final Map<String, String> tags = new HashMap<>();

    private static LOG_LEVEL logLevel;
    private static LOG_LEVEL visualLogLevel;
    private static Builder settings;
    private static boolean initialized;
    private static String userId;

    public static void setLogLevel(LOG_LEVEL logLevel, LOG_LEVEL visualLogLevel) {
        OneSignal.logLevel = logLevel;
        OneSignal.visualLogLevel = visualLogLevel;
    }

    /** New settings for the app, made the current ones. */
    public static Builder startInit(Context context) {
        settings = new Builder(context.getApplicationContext());
        return settings;
    }

    /** The current settings. */
    public static Builder getCurrentOrNewInitBuilder() {
        if (settings == null) {
            settings = new Builder(null);
        }
        return settings;
    }

    /** Starts with the settings. */
    public static void init(Builder initSettings) {
        settings = initSettings;
        // Only sets a flag; OneSignal's init registers the device with its push service.
        initialized = true;
    }

    /** Sends a tag. */
    public static void sendTag(String key, String value) {
        // Kept in memory only; OneSignal sends tags to its servers.
        tags.put(key, value);
    }

    public static synchronized SubscriptionState getPermissionSubscriptionState() {
        if (userId == null) {
            // A random UUID made on the first call, even before init; OneSignal's user id comes
            // from its server and is null until the device registers.
            userId = UUID.randomUUID().toString();
        }
        return new SubscriptionState(new Subscription(userId));
    }
}
