/*
 * Parses the public wallet reply. On success it saves the success object under
 * dailyTaskUpdateEvent and calls populateWallet and then loadOffers. Flags from the same object
 * then set the offers button, store intraday and scroll-ad settings, and may show a maintenance
 * message. An error reply is logged and, for the exact token error, starts a refresh. Malformed
 * JSON is only printed.
 */
package com.dalnoria.earndailyapp.history;

import android.view.View;

import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.listeners.BooleanListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the public wallet reply. It stores the whole success object as JSON text and also
 * reloads offers.
 */
final class PublicWalletResponse implements ResponseCallback {
    final WalletFragment fragment;
    PublicWalletResponse(WalletFragment fragment){this.fragment=fragment;}
    @Override
    public void onResponse(Object data) {
        String response = (String) data;
        try{

            JSONObject responseObject = new JSONObject(response);
            if (responseObject.has(AppConstants.successKey)){
                // getJSONObject throws if the success value is not an object, which skips every
                // step below.
                JSONObject jsonObject=responseObject.getJSONObject(AppConstants.successKey);
                AppConstants.saveString(fragment.context,AppConstants.dailyTaskUpdateEvent+"",String.valueOf(jsonObject));
                fragment.populateWallet();
                fragment.loadOffers();
                DebugLog.logError("US_DETAILS:"+String.valueOf(jsonObject));
                // optInt gives 0 for a missing or non-numeric flag, so the button shows only when
                // enable_offers is 1.
                if (jsonObject.optInt("enable_offers")==1){
                    fragment.offersButton.setVisibility(View.VISIBLE);
                }else {
                    fragment.offersButton.setVisibility(View.GONE);
                }
                // Each setting is saved only when its key is present, so an absent key keeps the
                // value stored by an earlier reply.
                if (jsonObject.has("intraday_rewards")){
                    AppConstants.saveString(fragment.context,AppConstants.intradayPointsKey,jsonObject.getString("intraday_rewards"));
                }
                if (jsonObject.has("intraday_time")){
                    AppConstants.saveString(fragment.context,AppConstants.intradayTimeKey,jsonObject.getString("intraday_time"));
                }
                if (jsonObject.has("on_scroll_ads")){
                    AppConstants.saveString(fragment.context,AppConstants.onScrollAdStatusKey,jsonObject.getString("on_scroll_ads"));
                }
                if (jsonObject.has("maintenance")){
                    // A maintenance flag other than 1 shows nothing, and the message text defaults
                    // to empty when missing.
                    if (jsonObject.optInt("maintenance")==1){
                        fragment.showMessage(jsonObject.optString("maintenanceText"));
                    }

                }

            }else if (responseObject.has(AppConstants.errorKey)){
                // Only this exact error text refreshes the token, and a successful refresh calls
                // loadPublicWallet.
                if (responseObject.optString(AppConstants.errorKey).equals("Token is not valid")){
                    BooleanListener callback=new PublicWalletTokenCallback(this);
                    fragment.request.refreshToken(callback,fragment.context);
                }
                DebugLog.logError("error: "+String.valueOf(responseObject));
            }else {
                DebugLog.logError("Something wrong..."+String.valueOf(responseObject));
            }
        }catch (JSONException e){
            // Invalid JSON, or a success value that is not an object, ends here with only a stack
            // trace.
            e.printStackTrace();
        }
    }
}
