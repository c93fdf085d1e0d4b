package com.dalnoria.earndailyapp.history;

import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnoria.earndailyapp.GLOBAL.AppConstants;

import org.json.JSONArray;

/**
 * Swipe-to-refresh handler of the home feed or of the wallet, whichever fragment it was made for.
 */
final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    HomeFragment homeFragment;
    WalletFragment walletFragment;

    RefreshListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    RefreshListener(WalletFragment walletFragment){this.walletFragment=walletFragment;}

    /**
     * Wallet: balance, wallet and offers always reload. Home: without a network no request is
     * sent, so the spinner is stopped here. Otherwise paging resets to offset 0 and the feed is
     * refetched from the start.
     */
    @Override
    public void onRefresh() {
        if (walletFragment != null) {
            walletFragment.refreshBalance();
            walletFragment.populateWallet();
            walletFragment.loadOffers();
            String logStatus= AppConstants.getStoredString(walletFragment.context,AppConstants.loginStatusKey+"");
            // A stored "true" loads the user's wallet and referrals. A missing, empty or "false"
            // one loads the public wallet.
            if (logStatus!=null && logStatus.length()!=0 && Boolean.parseBoolean(logStatus)){
                walletFragment.loadWallet();
                walletFragment.loadReferrals();
            }else {
                walletFragment.loadPublicWallet();
            }
        } else if (AppConstants.isNetworkAvailable(homeFragment.context)) {
            homeFragment.videoList.clear();
            homeFragment.videoAdapter.notifyDataSetChanged();
            homeFragment.playlistJson = new JSONArray();
            //refresh videos
            homeFragment.offset = "0";
            homeFragment.loadMoreListener.reset();
            homeFragment.loadVideos();
        } else {
            Toast.makeText(homeFragment.context, AppConstants.noInternetMessage + "", Toast.LENGTH_SHORT).show();
            homeFragment.swipeRefresh.setRefreshing(false);
        }
    }
}
