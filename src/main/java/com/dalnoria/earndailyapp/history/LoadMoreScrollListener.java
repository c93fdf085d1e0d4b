/*
 * Pages the home feed: when the base listener reports the end of the grid, loadVideos fetches the
 * next page at the fragment's current offset. HomeFragment resets this listener wherever the feed
 * restarts.
 */
package com.dalnoria.earndailyapp.history;

import androidx.recyclerview.widget.GridLayoutManager;

import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.utils.EndlessRecyclerOnScrollListener;

final class LoadMoreScrollListener extends EndlessRecyclerOnScrollListener {
    final HomeFragment homeFragment;

    LoadMoreScrollListener(HomeFragment homeFragment, GridLayoutManager gridLayoutManager) {
        super(gridLayoutManager);
        this.homeFragment = homeFragment;
    }

    @Override
    public void onLoadMore(int current_page) {
        DebugLog.logError("End reached, load more...");
        homeFragment.loadVideos();
    }
}
