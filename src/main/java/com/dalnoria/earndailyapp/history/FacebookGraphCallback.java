/*
 * Receives the Graph profile object and reads email, id and first and last names from it. It
 * builds a large-picture address from the id and passes it, with the joined name and the token's
 * user id, to the fragment's login as a facebook sign-in. It then logs the SDK session out.
 */
package com.dalnoria.earndailyapp.history;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;

import org.json.JSONObject;

final class FacebookGraphCallback implements GraphRequest.GraphJSONObjectCallback {
    final WalletFragment fragment;
    final AccessToken accessToken;
    FacebookGraphCallback(WalletFragment fragment, AccessToken accessToken){this.fragment=fragment;this.accessToken=accessToken;}


    @Override
    public void onCompleted(JSONObject object) {
        Log.d("TAG",object.toString());
        try {
            // getString throws when a field is missing, so a profile without one skips both login
            // and logout, and the catch below only prints it.
            String email = object.getString("email");
            String id = object.getString("id");
            String first_name = object.getString("first_name");
            String last_name = object.getString("last_name");
            String image_url = "https://graph.facebook.com/" + id + "/picture?type=large&width=500&height=500";
            String fb_userId=accessToken.getUserId();

            DebugLog.logError("email"+email);
            DebugLog.logError("id"+id);
            DebugLog.logError("image_url"+image_url);
            fragment.login(email,"facebook", image_url,first_name+" "+last_name,fb_userId);

            LoginManager.getInstance().logOut();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
