// Stand-in for a received OneSignal notification: its payload holds the notification's additional
// data.
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public final class OSNotification {

    public final OSNotificationPayload payload;

    public OSNotification(JSONObject additionalData) {
        payload = new OSNotificationPayload(additionalData);
    }

    /** The notification as JSON. */
    public JSONObject toJSONObject() {
        try {
            // Only payload.additionalData is written; OneSignal's JSON carries many more fields.
            return new JSONObject().put("payload", new JSONObject().put("additionalData", payload.additionalData));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
