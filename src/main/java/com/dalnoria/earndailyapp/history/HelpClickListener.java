package com.dalnoria.earndailyapp.history;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalnoria.earndailyapp.Activity.WebViewActivity;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.R;

/**
 * Opens the help page in WebViewActivity, passing its URL and title as extras. The cast assumes
 * the fragment's context is an Activity.
 */
final class HelpClickListener implements View.OnClickListener {
    final HomeFragment homeFragment;

    HelpClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(homeFragment.context, WebViewActivity.class);
        intent.putExtra("STATIC_URL", AppConstants.helpCenterUrl + "");
        intent.putExtra("STATIC_TITLE", "Help");
        homeFragment.startActivity(intent);
        ((Activity) homeFragment.context).overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
    }
}
