/*
 * Receives the result of a token refresh. On success it reloads the wallet through the fragment
 * held by the parent WalletResponse, and on failure it only logs.
 */
package com.dalnoria.earndailyapp.history;

import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.listeners.BooleanListener;

/**
 * Runs after a token refresh for the wallet request. Success reruns loadWallet, and failure is
 * only logged.
 */
final class WalletTokenCallback implements BooleanListener {
    final WalletResponse parent;
    WalletTokenCallback(WalletResponse parent){this.parent=parent;}
    @Override
    public void onStateChanged(boolean ready) {
        if (ready){
            parent.fragment.loadWallet();
        }else{
            DebugLog.logError("Main Token is not valid");
        }
    }
}
