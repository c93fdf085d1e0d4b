package com.dalnoria.earndailyapp.history;

import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.listeners.BooleanListener;

/**
 * Runs after a token refresh for the user-details request. Success reruns checkVersion, and
 * failure is only logged.
 */
final class UserDetailsTokenCallback implements BooleanListener {
    final UserDetailsResponse parent;
    UserDetailsTokenCallback(UserDetailsResponse parent){this.parent=parent;}
    @Override
    public void onStateChanged(boolean ready) {
        if (ready){
            parent.fragment.checkVersion();
        }else{
            DebugLog.logError("Main Token is not valid");
        }
    }
}
