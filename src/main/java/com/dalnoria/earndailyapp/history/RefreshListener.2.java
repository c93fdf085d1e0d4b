package com.dalnoria.earndailyapp.history;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnoria.earndailyapp.GLOBAL.AppConstants;

/**
 * Swipe-to-refresh handler. Balance, wallet and offers always reload.
 */
final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final WalletFragment fragment; RefreshListener(WalletFragment fragment){this.fragment=fragment;}
    @Override
    public void onRefresh() {
        fragment.refreshBalance();
        fragment.populateWallet();
        fragment.loadOffers();
        String logStatus= AppConstants.getStoredString(fragment.context,AppConstants.loginStatusKey+"");
        // Any stored status, even "false", takes the version and task path. Only a missing or
        // empty one loads the Facebook page.
        if (logStatus!=null && logStatus.length()!=0){
            fragment.checkVersion();
            fragment.loadTasks();
        }else {
            fragment.loadFacebookPage();
        }
    }
}
