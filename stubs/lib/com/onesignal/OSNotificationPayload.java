// Stand-in for a OneSignal notification payload: only its additional data.
package com.onesignal;

import org.json.JSONObject;

public final class OSNotificationPayload {

    public final JSONObject additionalData;

    OSNotificationPayload(JSONObject additionalData) {
        this.additionalData = additionalData;
    }
}
