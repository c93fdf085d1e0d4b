// Stand-in for an opened OneSignal notification result.
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public final class OSNotificationOpenResult {

    private final OSNotification notification;

    public OSNotificationOpenResult(OSNotification notification) {
        this.notification = notification;
    }

    /** The result as JSON: notification.payload.additionalData. */
    public JSONObject toJSONObject() {
        try {
            // The action field of OneSignal's result is left out here.
            return new JSONObject().put("notification", notification.toJSONObject());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
