/*
 * Opens the video upload screen when the stored login status parses as true. A missing, empty or
 * non-true status instead shows the login card with a slide-up animation.
 */
package com.dalnoria.earndailyapp.history;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalnoria.earndailyapp.Activity.UploadVideo;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.R;

final class UploadClickListener implements View.OnClickListener {
    final WalletFragment fragment;
    UploadClickListener(WalletFragment fragment){this.fragment=fragment;}
    @Override
    public void onClick(View v) {
        String logStatus= AppConstants.getStoredString(fragment.context,AppConstants.loginStatusKey+"");
        if (logStatus!=null && logStatus.length()!=0){
            // Only "true", in any case, parses as true, so any other text stored under the login
            // status key counts as signed out.
            if (Boolean.parseBoolean(logStatus)){
                Intent intent=new Intent(fragment.context, UploadVideo.class);
                // The fragment's context is then cast to Activity for the transition, so it must
                // be an Activity when the click happens.
                fragment.startActivity(intent);
                ((Activity)fragment.context).overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
            }else {
                fragment.loginCard.setVisibility(View.VISIBLE);
                fragment.loginLayout.setVisibility(View.VISIBLE);
                // The animation is loaded through the application context each time the card is
                // shown.
                Animation  slideUp = AnimationUtils.loadAnimation(fragment.context.getApplicationContext(), R.anim.bottom_up_profile);
                fragment.loginCard.startAnimation(slideUp);
            }
        }else {
            fragment.loginCard.setVisibility(View.VISIBLE);
            fragment.loginLayout.setVisibility(View.VISIBLE);
            Animation   slideUp = AnimationUtils.loadAnimation(fragment.context.getApplicationContext(), R.anim.bottom_up_profile);
            fragment.loginCard.startAnimation(slideUp);
        }
    }
}
