package com.dalnoria.earndailyapp.utils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore when scrolling comes within visibleThreshold items of the end. It does not call
 * again until the item count grows.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();
    private boolean isLinearLayout = false, isGridLayout =false;
    private RecyclerView.LayoutManager layoutManager;
    private int previousTotal = 0; // The total number of items in the dataset after the last load
    private boolean loading = true; // True if we are still waiting for the last set of data to load.
    private int visibleThreshold = 5; // The minimum amount of items to have below your current scroll position before loading more.
    int firstVisibleItem, visibleItemCount, totalItemCount;

    private int currentPage = 1;

    public EndlessRecyclerOnScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        isGridLayout = true;
    }

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        isLinearLayout = true;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);



        // The number of laid-out child views serves as the visible count.
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = layoutManager.getItemCount();

        if(isLinearLayout){
            if(layoutManager instanceof LinearLayoutManager)
                firstVisibleItem = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
        }

        if(isGridLayout){
            if(layoutManager instanceof GridLayoutManager)
                firstVisibleItem = ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition();
        }

        // Loading ends only when the adapter reports more items than before. A load that adds
        // nothing keeps further calls blocked.
        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }


        // Example: 40 items, 10 shown, first visible 25. Then 30 <= 30, so page 2 is requested.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached
            currentPage++;

            onLoadMore(currentPage);

            loading = true;
        }
    }

    /** Starts over for a list that restarts at its first page. */
    public void reset() {
        previousTotal = 0;
        loading = true;
        currentPage = 1;
    }

    public abstract void onLoadMore(int current_page);
}
