/*
 * Opens the profile screen when the stored login status reads true, passing the stored user's uid
 * and name. Otherwise it slides the login card up so the user can sign in. A missing or empty
 * status and any text that does not parse as true both lead to the login card.
 */
package com.dalnoria.earndailyapp.history;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalnoria.earndailyapp.Activity.ProfileView;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.R;

import org.json.JSONObject;

final class ProfileClickListener implements View.OnClickListener {
    final WalletFragment fragment;
    ProfileClickListener(WalletFragment fragment){this.fragment=fragment;}
    @Override
    public void onClick(View v) {
        String logStatus= AppConstants.getStoredString(fragment.context,AppConstants.loginStatusKey+"");
        if (logStatus!=null && logStatus.length()!=0){
            // Boolean.parseBoolean is true only for "true" ignoring case, so any other stored text
            // counts as logged out.
            if (Boolean.parseBoolean(logStatus)){
                try {
                    String userData=AppConstants.getStoredString(fragment.context,AppConstants.userDetailsKey+"");
                    // The stored user details must be JSON text. A parse failure is caught below,
                    // and nothing opens.
                    JSONObject json=new JSONObject(userData);
                    Intent intent=new Intent(fragment.context, ProfileView.class);
                    intent.putExtra("uid",json.optString("uid"));
                    intent.putExtra("name",json.optString("name"));
                    fragment.startActivity(intent);
                    // The transition override comes after startActivity so that it applies to this
                    // launch.
                    fragment.getActivity().overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
                }catch (Exception e){
                    e.printStackTrace();
                }


            }else {
                fragment.loginCard.setVisibility(View.VISIBLE);
                fragment.loginLayout.setVisibility(View.VISIBLE);
                Animation slideUp = AnimationUtils.loadAnimation(fragment.context.getApplicationContext(), R.anim.bottom_up_profile);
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
