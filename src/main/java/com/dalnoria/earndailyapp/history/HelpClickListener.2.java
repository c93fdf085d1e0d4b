package com.dalnoria.earndailyapp.history;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dalnoria.earndailyapp.Activity.WebViewActivity;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.R;

/**
 * Opens the help center page in WebViewActivity, passing its URL and title through the
 * "STATIC_URL" and "STATIC_TITLE" extras.
 */
final class HelpClickListener implements View.OnClickListener {
    final WalletFragment fragment;
    HelpClickListener(WalletFragment fragment){this.fragment=fragment;}
    @Override
    public void onClick(View v) {
        Intent i1=new Intent(fragment.context, WebViewActivity.class);
        i1.putExtra("STATIC_URL",""+AppConstants.helpCenterUrl);
        i1.putExtra("STATIC_TITLE","Help");
        // overridePendingTransition comes after startActivity, and the cast requires the
        // fragment's context to be an Activity.
        fragment.startActivity(i1);
        ((Activity)fragment.context).overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
    }
}
