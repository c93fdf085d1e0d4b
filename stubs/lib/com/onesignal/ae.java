// Stand-in for an opened OneSignal notification result (obfuscated name kept).
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public final class ae {

    private final ab notification;

    public ae(ab notification) {
        this.notification = notification;
    }

    /** The result as JSON: notification.payload.additionalData. */
    public JSONObject a() {
        try {
            return new JSONObject().put("notification", notification.a());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
