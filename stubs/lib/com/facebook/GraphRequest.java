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
    private final r.c callback;
    /** Request parameters, e.g. "fields". */
    public Bundle d;

    private GraphRequest(AccessToken token, r.c callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest a(AccessToken token, r.c callback) {
        return new GraphRequest(token, callback);
    }

    /** Runs the request; the callback gets the user's fields, or null without a logged-in user. */
    public void a() {
        if (token == null || token.profile == null) {
            callback.a(null);
            return;
        }
        String fields = d == null ? null : d.getString("fields");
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
        callback.a(answer);
    }
}
