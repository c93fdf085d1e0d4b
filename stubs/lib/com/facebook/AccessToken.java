// Stand-in for the Facebook SDK access token (the service is not rebuilt): the token of the logged-in
// user, made from the profile the login result carried.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    private static AccessToken current;

    /** The logged-in user's id. */
    private final String userId;
    /** The profile the login result carried; GraphRequest answers from it. */
    final JSONObject profile;

    public AccessToken(String userId, JSONObject profile) {
        this.userId = userId;
        this.profile = profile;
    }

    /** The current token, null when logged out. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        // Only keeps the token in memory; the SDK's setter also caches it and broadcasts the
        // change.
        current = token;
    }

    public String getUserId() {
        return userId;
    }
}
