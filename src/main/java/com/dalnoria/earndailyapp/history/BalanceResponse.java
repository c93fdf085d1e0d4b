/*
 * Parses the offer-stats reply as JSON. On success it shows a toast, animates the total and
 * today's point tickers to the reply's balance values, sets both taglines and writes rupee
 * amounts. An error reply whose text is exactly "Token is not valid" hands a BalanceTokenCallback
 * to the fragment's request helper for a refresh. Any other reply is only logged. Every view, the
 * context and the formatter are reached through the WalletFragment given at construction, so they
 * must exist when the reply arrives.
 */
package com.dalnoria.earndailyapp.history;

import android.view.animation.OvershootInterpolator;
import android.widget.Toast;

import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.listeners.BooleanListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the offer-stats reply, which carries the balance. The tickers get total and today's points,
 * and rupee amounts are derived from them.
 */
final class BalanceResponse implements ResponseCallback {
    /**
     * Owning fragment, whose views, context, formatter and request helper are read directly on
     * each reply.
     */
    final WalletFragment fragment;
    BalanceResponse(WalletFragment fragment){this.fragment=fragment;}
    @Override
    public void onResponse(Object data) {
        // The reply must be a String, because the cast throws ClassCastException for any other
        // type.
        String response = (String) data;
        try {
            JSONObject responseObject = new JSONObject(response);
            if (responseObject.has(AppConstants.successKey)){
                Toast.makeText(fragment.context,""+responseObject.optString(AppConstants.successKey),Toast.LENGTH_SHORT).show();
                fragment.pointsTicker.setCharacterLists("0123456789");

                fragment.pointsTicker.setText(responseObject.optString("balance"));
                fragment.pointsTicker.setAnimationDuration(500L);

                // set an optional interpolator for the animation
                fragment.pointsTicker.setAnimationInterpolator(new OvershootInterpolator());


                fragment.todayPointsTicker.setCharacterLists("0123456789");

                fragment.todayPointsTicker.setText(responseObject.optString("balanceToday"));
                fragment.todayPointsTicker.setAnimationDuration(500L);

                // set an optional interpolator for the animation
                fragment.todayPointsTicker.setAnimationInterpolator(new OvershootInterpolator());


                // optString gives an empty string for a missing key, so an absent tagline blanks
                // its view instead of throwing.
                fragment.tagLineText.setText(responseObject.optString("wallet_tagline"));
                fragment.todayTagLine.setText(responseObject.optString("walletToday_tagline"));


                // Rupees are the reply's points times coinRate, so 250 points at rate 0.02 give 5.0
                // before formatting. Both values must parse as numbers.
                fragment.balanceText.setText("Rs."+fragment.formatter. format(Double.parseDouble(responseObject.optString("balance"))*Double.parseDouble(WalletFragment.coinRate)));
                fragment.todayBalanceText.setText("Rs."+fragment.formatter. format(Double.parseDouble(responseObject.optString("balanceToday"))*Double.parseDouble(WalletFragment.coinRate)));
            }
            else if (responseObject.has(AppConstants.errorKey)){
                // Only this exact text starts a refresh, and a successful refresh reruns
                // updateOfferStats through BalanceTokenCallback. The error is logged either way.
                if (responseObject.optString(AppConstants.errorKey).equals("Token is not valid")){
                    BooleanListener callback=new BalanceTokenCallback(this);
                    fragment.request.refreshToken(callback,fragment.context);
                }
                DebugLog.logError("error: "+String.valueOf(responseObject));
            }else {
                DebugLog.logError("Something wrong..."+String.valueOf(responseObject));
            }
        }catch (JSONException e){
            // Malformed JSON only prints a stack trace and leaves the tickers and texts as they
            // were.
            e.printStackTrace();
        }
    }
}
