/*
 * Parses the wallet reply string and chooses a branch by its top-level key. A "success" object is
 * copied into stored settings, then the fragment refreshes its balance and wallet, and optional
 * update and maintenance entries open a dialog or a message. An "error" entry is matched on its
 * exact text: a stale token starts a refresh through WalletTokenCallback, and a "logout" key logs
 * the user out. JSON that cannot be parsed is caught and only printed.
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
 * Handles the wallet reply of a logged-in user. A success object updates stored settings and the
 * wallet view, and an error may trigger a token refresh or logout.
 */
final class WalletResponse implements ResponseCallback {
    /**
     * Every branch goes through this fragment for its context, views, request helper and wallet
     * methods.
     */
    final WalletFragment fragment;
    WalletResponse(WalletFragment fragment){this.fragment=fragment;}
    @Override
    public void onResponse(Object data) {
        // The reply arrives as an Object and is read as the raw JSON text.
        String response = (String) data;
        try{

            JSONObject responseObject = new JSONObject(response);
            if (responseObject.has(AppConstants.successKey)){
                // The "success" entry is stored as text before the success object is read.
                AppConstants.saveString(fragment.context,AppConstants.dailyTaskUpdateEvent+"",String.valueOf(responseObject.optString("success")));
                // getJSONObject throws if success is not an object. The catch then skips
                // everything below, but the save above still stands.
                JSONObject jsonObject=responseObject.getJSONObject(AppConstants.successKey);
                DebugLog.logError("US_DETAILS:"+String.valueOf(jsonObject));
                // Each setting is saved only when its key is present, so a reply without that key
                // keeps the value stored before.
                if (jsonObject.has("intraday_rewards")){
                    AppConstants.saveString(fragment.context,AppConstants.intradayPointsKey,jsonObject.getString("intraday_rewards"));
                }
                if (jsonObject.has("intraday_time")){
                    AppConstants.saveString(fragment.context,AppConstants.intradayTimeKey,jsonObject.getString("intraday_time"));
                }
                if (jsonObject.has("on_scroll_ads")){
                    AppConstants.saveString(fragment.context,AppConstants.onScrollAdStatusKey,jsonObject.getString("on_scroll_ads"));
                }
                // A missing or non-numeric "enable_offers" reads as 0 and hides the offers button.
                if (jsonObject.optInt("enable_offers")==1){
                    fragment.offersButton.setVisibility(View.VISIBLE);
                }else {
                    fragment.offersButton.setVisibility(View.GONE);
                }
                // These run after the saves above, so anything they read from stored settings
                // already holds this reply's values.
                fragment.refreshBalance();
                fragment.populateWallet();
                // If "update" is not an object, getJSONObject throws here and the maintenance
                // check below is skipped. The balance and wallet have already been refreshed by
                // then.
                if (jsonObject.has("update")){
                    fragment.showUpdateDialog(jsonObject.getJSONObject("update"));
                }
                // The maintenance text shows only when the flag is exactly 1.
                if (jsonObject.has("maintenance")){
                    if (jsonObject.optInt("maintenance")==1){
                        fragment.showMessage(jsonObject.optString("maintenanceText"));
                    }

                }

            }else if (responseObject.has(AppConstants.errorKey)){
                // Only this exact error text triggers a token refresh, and the retry runs
                // loadWallet.
                if (responseObject.optString(AppConstants.errorKey).equals("Token is not valid")){
                    // The callback keeps this response so it can reach the fragment once the
                    // refresh ends.
                    BooleanListener callback=new WalletTokenCallback(this);
                    fragment.request.refreshToken(callback,fragment.context);
                }else if (responseObject.optString(AppConstants.errorKey).equals("Authentication error")
                        && responseObject.optString(AppConstants.errorKey).equals("true")){
                    fragment.logout();
                    Toast.makeText(fragment.context,"Please login again!",Toast.LENGTH_LONG).show();
                }else if (responseObject.has("logout")){
                    fragment.logout();
                    Toast.makeText(fragment.context,"Please login again!",Toast.LENGTH_LONG).show();
                }

                // Every error reply is logged, whether or not a branch above handled it.
                DebugLog.logError("error: "+String.valueOf(responseObject));
            }else {
                // A reply with neither key changes nothing and is only logged.
                DebugLog.logError("Something wrong..."+String.valueOf(responseObject));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
