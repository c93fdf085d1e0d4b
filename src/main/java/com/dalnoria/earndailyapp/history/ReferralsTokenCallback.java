package com.dalnoria.earndailyapp.history;

import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.listeners.BooleanListener;

/**
 * Runs after a token refresh for the referrals request. Success reruns loadReferrals, and failure
 * is only logged.
 */
final class ReferralsTokenCallback implements BooleanListener {
    final ReferralsResponse parent;
    ReferralsTokenCallback(ReferralsResponse parent){this.parent=parent;}
    @Override
    public void onStateChanged(boolean ready) {
        if (ready){
            parent.fragment.loadReferrals();
        }else{
            DebugLog.logError("Main Token is not valid");
        }
    }
}
