// Stand-in for a received OneSignal notification (obfuscated names kept): d is its payload, whose f
// holds the notification's additional data.
package com.onesignal;

import org.json.JSONException;
import org.json.JSONObject;

public final class ab {

    /** A notification payload. */
    public static final class Payload {
        /** Additional data. */
        public final JSONObject f;

        Payload(JSONObject f) {
            this.f = f;
        }
    }

    public final Payload d;

    public ab(JSONObject additionalData) {
        d = new Payload(additionalData);
    }

    /** The notification as JSON. */
    public JSONObject a() {
        try {
            return new JSONObject().put("payload", new JSONObject().put("additionalData", d.f));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
