package com.dalnoria.earndailyapp.history;

import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.listeners.BooleanListener;

/**
 * Runs after a token refresh for the check-in collect request. Success calls collectDailyReward,
 * and failure is only logged.
 */
final class CheckinTokenCallback implements BooleanListener {
    final CheckinResponse parent;
    CheckinTokenCallback(CheckinResponse parent){this.parent=parent;}
    @Override
    public void onStateChanged(boolean ready) {
        if (ready){
            parent.fragment.collectDailyReward();
        }else{
            DebugLog.logError("Main Token is not valid");
        }
    }
}
