// Stand-in for the Facebook SDK login result handler, registered with the callback manager under the
// Login request code. A RESULT_OK result whose extras carry the user's profile (string extras, "id"
// required, e.g. "email", "first_name", "last_name") logs the user in and calls the callback; anything
// else is a cancel and calls nothing.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginResultHandler implements CallbackManagerImpl.Callback {

    private final FacebookCallback<LoginResult> callback;

    public LoginResultHandler(LoginManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityResult(int resultCode, Intent data) {
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode != Activity.RESULT_OK || extras == null || extras.getString("id") == null) {
            return;
        }
        JSONObject profile = new JSONObject();
        try {
            for (String key : extras.keySet()) {
                if (extras.getString(key) != null) {
                    profile.put(key, extras.getString(key));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AccessToken.setCurrentAccessToken(new AccessToken(extras.getString("id"), profile));
        callback.onSuccess();
    }
}
