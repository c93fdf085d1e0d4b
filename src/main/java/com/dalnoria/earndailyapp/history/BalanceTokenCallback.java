package com.dalnoria.earndailyapp.history;

import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.listeners.BooleanListener;

/**
 * Runs after a token refresh for the offer-stats request, whose reply carries the balance. Success
 * reruns updateOfferStats, and failure is only logged.
 */
final class BalanceTokenCallback implements BooleanListener {
    final BalanceResponse parent;
    BalanceTokenCallback(BalanceResponse parent){this.parent=parent;}
    @Override
    public void onStateChanged(boolean ready) {
        if (ready){
            parent.fragment.updateOfferStats();
        }else{
            DebugLog.logError("Main Token is not valid");
        }
    }
}
