/*
 * Sets how many columns each cell takes in the home feed's two-column grid: an item with an
 * "is_ad" key takes both columns, and any other item takes one.
 */
package com.dalnoria.earndailyapp.history;

import androidx.recyclerview.widget.GridLayoutManager;

import org.json.JSONObject;

final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final HomeFragment homeFragment;

    GridSpanSizeLookup(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public int getSpanSize(int position) {
        try {
            JSONObject jsonObject = homeFragment.videoList.get(position);
            if (jsonObject.has("is_ad")) {
                return 2;
            } else {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }
}
