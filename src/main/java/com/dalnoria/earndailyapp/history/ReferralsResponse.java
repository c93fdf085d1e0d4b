package com.dalnoria.earndailyapp.history;

import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.listeners.BooleanListener;

import org.json.JSONObject;

final class ReferralsResponse implements ResponseCallback {
    final WalletFragment fragment;

    ReferralsResponse(WalletFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object data) {
        String response = (String) data;
        try {

            JSONObject responseObject = new JSONObject(response);
            // Takes the reply's first key. An empty object has no keys, and next() then throws
            // NoSuchElementException, which is only logged below.
            String first = responseObject.keys().next();
            if (responseObject.has(AppConstants.successKey)) {
                // The whole reply, not just its success part, is stored as text before
                // showStoredReferrals runs.
                AppConstants.saveString(fragment.context, AppConstants.referralsUserListUpdateEvent + "", String.valueOf(responseObject));
                fragment.showStoredReferrals();
            } else if (first.equalsIgnoreCase(AppConstants.errorKey)) {
                if (responseObject.optString(AppConstants.errorKey).equals("Token is not valid")) {
                    BooleanListener callback = new ReferralsTokenCallback(this);
                    fragment.request.refreshToken(callback, fragment.context);
                }
                DebugLog.logError("error: " + String.valueOf(first));
            } else {
                DebugLog.logError("Something wrong..." + String.valueOf(first));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
