/*
 * Handles the check-in collect reply by hiding the loading view and then branching on the reply's
 * keys. A success key shows its text as a toast. An error key is logged, and for the exact text
 * "Token is not valid" it starts a token refresh whose CheckinTokenCallback repeats
 * collectDailyReward on success. A reply with neither key restores the Collect button and resets
 * stored state, and it is the only branch that writes to storage.
 */
package com.dalnoria.earndailyapp.history;

import android.view.View;
import android.widget.Toast;

import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.listeners.BooleanListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the check-in collect reply. The loading view hides first, even if parsing then fails.
 */
final class CheckinResponse implements ResponseCallback {
    final WalletFragment fragment;
    CheckinResponse(WalletFragment fragment){this.fragment=fragment;}
    @Override
    public void onResponse(Object data) {
        String response = (String) data;
        try {
            fragment.loadingView.setVisibility(View.GONE);
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.has(AppConstants.successKey)){
                Toast.makeText(fragment.context,""+responseObject.optString(AppConstants.successKey),Toast.LENGTH_SHORT).show();

            }
            else if (responseObject.has(AppConstants.errorKey)){
                if (responseObject.optString(AppConstants.errorKey).equals("Token is not valid")){
                    // This marker text is logged before each refresh attempt, ahead of the full
                    // error logged below.
                    DebugLog.logError("6-----------");
                    BooleanListener callback=new CheckinTokenCallback(this);
                    fragment.request.refreshToken(callback,fragment.context);
                }
                DebugLog.logError("error: "+String.valueOf(responseObject));
            }else {
                // A reply with neither key shows the Collect button again, hides today's ticker and
                // bubble, and stores "false" as the checking status.
                fragment.collectText.setVisibility(View.VISIBLE);
                fragment.todayPointsTicker.setVisibility(View.GONE);
                fragment.todayBubble.setVisibility(View.GONE);
                AppConstants.saveString(fragment.context,AppConstants.checkingStatusKey+"","false");
                DebugLog.logError("Something wrong..."+String.valueOf(responseObject));
            }
        }catch (JSONException e){
            // Malformed JSON leaves the Collect button, tickers and stored status untouched, and
            // only a stack trace is printed.
            e.printStackTrace();
        }
    }
}
