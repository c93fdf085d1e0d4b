/*
 * Shows the signed-in user's profile from the user details JSON kept in local storage. The page
 * has two tabs in a ViewPager, downloaded and uploaded, plus an edit icon that opens EditProfile.
 * onCreate does all the setup. It builds the toolbar and tabs first, then fills in the name and
 * starts a Glide bitmap load of the profile picture, which feeds Palette. Leaving the screen, by
 * the system back key or the toolbar up arrow, always goes through onBackPressed so the same
 * slide-out animation plays.
 */
package com.dalnoria.earndailyapp.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sdk.core.ActivityHelper;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.adapter.TabsPagerAdapter;
import com.dalnoria.earndailyapp.history.DownloadedFragment;
import com.dalnoria.earndailyapp.history.UploadedFragment;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;

/**
 * Activity for custom profile view
 *
 * */

public class Profile extends AppCompatActivity {
    /**
     * Used only as the log tag in onCreate's catch when the stored details cannot be read.
     */
    private static final String TAG = Profile.class.getSimpleName();
    ImageView  editProfileButton ;
    TextView userNameText ;
    Context context ;
    ViewPager viewPager;
    TabLayout tabLayout;
    TabsPagerAdapter tabAdapter;
    Toolbar toolbar;

    /**
     * The toolbar home item calls this too, so both ways out share this path.
     * overridePendingTransition comes right after the activity starts finishing, so the custom
     * exit animation replaces the default one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right_bacfaceout, R.anim.left_to_right_backfacein);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, before the layout is set, with this activity and
        // AppConstants.apiKey.
        ActivityHelper.init();
        ActivityHelper.initSdk(Profile.this, AppConstants.apiKey);
        setContentView(R.layout.activity_profile);

        context = Profile.this;

        // After setSupportActionBar, getSupportActionBar returns this toolbar. Its title is the
        // literal "name"; the real user name goes into userNameText.
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("name");
        }
        // Clicks on the up arrow arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        userNameText = findViewById(R.id.tvUserName);
        editProfileButton = findViewById(R.id.ivEditProfile);
        viewPager = findViewById(R.id.htab_viewpager);

        // Tab order is fixed by insertion: position 0 is DownloadedFragment and position 1 is
        // UploadedFragment. setupWithViewPager takes the tab titles from these strings.
        tabAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(new DownloadedFragment(ContextCompat.getColor(Profile.this, R.color.white)), "Donwlaod");
        tabAdapter.addFragment(new UploadedFragment(ContextCompat.getColor(Profile.this, R.color.white)), "Upload");

        viewPager.setAdapter(tabAdapter);
        tabLayout = findViewById(R.id.htab_tabs);
        // Creates one tab per adapter page, using the titles given to addFragment, and keeps the
        // tab selection and the pager position in step.
        tabLayout.setupWithViewPager(viewPager);

        // The tabs are already working at this point, so bad stored details only skip the name and
        // picture. A null or empty string skips the block, and malformed JSON is caught below.
        try {
            String userDetailsString = AppConstants.getStoredString(context, "" + AppConstants.userDetailsKey);
            if (userDetailsString!=null && userDetailsString.length()>0) {
                JSONObject userDetails = new JSONObject(userDetailsString);
                // optString gives "" when "name" is missing, so the label becomes empty rather
                // than the text "null".
                userNameText.setText("" + userDetails.optString("name"));
                DebugLog.logError("userDetails: " + userDetails);
                // Loads profile_pic as a bitmap. The target takes a Bitmap, so the request must keep
                // asking for a bitmap.
                Glide.with(context).asBitmap().load(userDetails.optString("profile_pic")).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
                        try {
                            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                                        @Override
                                        public void onGenerated(@NonNull Palette palette) {
                                            palette.getVibrantColor(R.color.colorPrimaryDark);
                                            palette.getDarkVibrantColor(R.color.design_default_color_primary);
                                        }
                                    }
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });

            }

        } catch (Exception e) {
            Log.e(TAG, "onCreate: failed to create bitmap from background", e.fillInStackTrace());
        }


        // This runs alongside the listener that setupWithViewPager installed. Moving the pager to
        // tab.getPosition() keeps page 0 (downloaded) and page 1 (uploaded) matched to their tabs.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());


                switch (tab.getPosition()){
                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


/************************************* EDIT PROFILE ***************************************************/
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            // Profile is not finished here, so it stays on the back stack and comes back into view
            // when EditProfile closes.
            public void onClick(View v) {

                Intent intent = new Intent(context, EditProfile.class);
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);

            }
        });

    }



/*****************************************TOOLBAR BACK BUTTON**************************/
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow goes to onBackPressed for the shared exit animation. Any other item goes to
        // the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

}
