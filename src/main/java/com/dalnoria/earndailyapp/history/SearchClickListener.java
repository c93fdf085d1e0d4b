/*
 * Opens the search activity from the home screen's search icon, with a left-to-right fade. Casting
 * the fragment's context to Activity holds because HomeFragment sets that field from
 * getActivity().
 */
package com.dalnoria.earndailyapp.history;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalnoria.earndailyapp.Activity.SearchStatus;
import com.dalnoria.earndailyapp.R;

final class SearchClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    SearchClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        //launch search activity
        Intent intent = new Intent(homeFragment.context, SearchStatus.class);
        homeFragment.startActivity(intent);
        ((Activity) homeFragment.context).overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
    }
}
