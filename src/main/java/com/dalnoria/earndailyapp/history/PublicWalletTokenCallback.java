package com.dalnoria.earndailyapp.history;

import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.listeners.BooleanListener;

final class PublicWalletTokenCallback implements BooleanListener {
    final PublicWalletResponse parent;
    PublicWalletTokenCallback(PublicWalletResponse parent){this.parent=parent;}
    @Override
    public void onStateChanged(boolean ready) {
        if (ready){
            parent.fragment.loadPublicWallet();
        }else{
            DebugLog.logError("Main Token is not valid");
        }
    }
}
