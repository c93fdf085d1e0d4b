// Stand-in for the Facebook Graph request (no Graph service here): a "me" request answered from the
// profile the login result carried, limited to the requested "fields" (the id always comes back).
package com.facebook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class GraphRequest {

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    /** Request parameters, e.g. "fields". */
    private Bundle parameters;

    /** Called with the "me" request's answer. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object);
    }

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs the request; the callback gets the user's fields, or null without a logged-in user. */
    public void executeAsync() {
        // Answers at once on the calling thread from the stored profile. The SDK's executeAsync
        // queries the Graph service in the background and calls back later.
        if (token == null || token.profile == null) {
            callback.onCompleted(null);
            return;
        }
        String fields = parameters == null ? null : parameters.getString("fields");
        List<String> wanted = fields == null ? null : Arrays.asList(fields.split(","));
        JSONObject answer = new JSONObject();
        try {
            Iterator<String> keys = token.profile.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (wanted == null || key.equals("id") || wanted.contains(key)) {
                    answer.put(key, token.profile.get(key));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.onCompleted(answer);
    }
}
