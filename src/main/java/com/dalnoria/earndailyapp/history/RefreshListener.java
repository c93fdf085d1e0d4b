package com.dalnoria.earndailyapp.history;

import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dalnoria.earndailyapp.GLOBAL.AppConstants;

import org.json.JSONArray;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final HomeFragment homeFragment;

    RefreshListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * Without a network no request is sent, so the spinner is stopped here. Otherwise paging
     * resets to offset 0 and the feed is refetched from the start.
     */
    @Override
    public void onRefresh() {
        if (AppConstants.isNetworkAvailable(homeFragment.context)) {
            homeFragment.videoList.clear();
            homeFragment.playlistJson = new JSONArray();
            //refresh videos
            homeFragment.offset = "0";
            homeFragment.loadVideos();
        } else {
            Toast.makeText(homeFragment.context, AppConstants.noInternetMessage + "", Toast.LENGTH_SHORT).show();
            homeFragment.swipeRefresh.setRefreshing(false);
        }
    }
}
