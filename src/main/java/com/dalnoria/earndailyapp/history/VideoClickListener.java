/*
 * Opens the full-screen player for a tapped video. It passes a "home" marker, the tapped position
 * as a string, and the whole playlistJson as a JSON string. The position indexes that array,
 * because the feed appends each video to videoList and playlistJson together.
 */
package com.dalnoria.earndailyapp.history;

import android.content.Intent;
import android.view.View;

import com.dalnoria.earndailyapp.Activity.PlayStatus;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;

final class VideoClickListener implements ItemClickListener {
    final HomeFragment homeFragment;

    VideoClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onItemClick(View view, int position) {
        //show full screen play status
        Intent intent = new Intent(homeFragment.context, PlayStatus.class);
        intent.putExtra("home", "home");
        intent.putExtra("position", String.valueOf(position));
        intent.putExtra("videoList", homeFragment.playlistJson.toString());
        homeFragment.startActivity(intent);
        homeFragment.getActivity().overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
    }
}
