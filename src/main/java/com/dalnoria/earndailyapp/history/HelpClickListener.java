package com.dalnoria.earndailyapp.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dalnoria.earndailyapp.Activity.WebViewActivity;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.R;

/**
 * Opens the help page in WebViewActivity from the home or the wallet fragment, passing its URL
 * and title as extras. The cast assumes the fragment's context is an Activity.
 */
final class HelpClickListener implements View.OnClickListener {
    HomeFragment homeFragment;
    WalletFragment walletFragment;

    HelpClickListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    HelpClickListener(WalletFragment walletFragment){this.walletFragment=walletFragment;}

    @Override
    public void onClick(View view) {
        Fragment owner = homeFragment != null ? homeFragment : walletFragment;
        Context context = homeFragment != null ? homeFragment.context : walletFragment.context;
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("STATIC_URL", AppConstants.helpCenterUrl + "");
        intent.putExtra("STATIC_TITLE", "Help");
        owner.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
    }
}
