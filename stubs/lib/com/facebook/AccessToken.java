// Stand-in for the Facebook SDK access token (the service is not rebuilt): the token of the logged-in
// user, made from the profile the login result carried. The app's obfuscated twin com.facebook.a_2 points here.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {

    private static AccessToken current;

    /** The logged-in user's id. */
    public final String e;
    /** The profile the login result carried; GraphRequest answers from it. */
    final JSONObject profile;

    public AccessToken(String userId, JSONObject profile) {
        this.e = userId;
        this.profile = profile;
    }

    /** The current token, null when logged out. */
    public static AccessToken a() {
        return current;
    }

    public static void a(AccessToken token) {
        current = token;
    }
}
