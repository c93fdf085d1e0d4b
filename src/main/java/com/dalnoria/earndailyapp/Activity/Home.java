/*
 * Hosts a three-page ViewPager with custom icon tabs and counts how long the app is used each day.
 * onCreate builds the pager and tabs and recolors the tab bar on each page change. It then starts
 * a Firebase Remote Config fetch and passes the config to an update checker. onResume and onPause
 * share elapsedMillis, handler and refreshRunnable. onResume restores or resets the day's stored
 * counters by comparing a saved date with today, then starts a 5-second tick that adds to
 * elapsedMillis and saves it; onPause cancels the tick, so time only accrues while this screen is
 * in the foreground.
 */
package com.dalnoria.earndailyapp.Activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.sdk.core.ActivityHelper;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.adapter.MainPagerAdapter;
import com.dalnoria.earndailyapp.utils.UpdateHelper;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class Home extends AppCompatActivity implements View.OnClickListener {
    MainPagerAdapter pagerAdapter;
    public ViewPager viewPager;

    ImageView homeTabIcon, topTabIcon, communityTabIcon;
    TabLayout tabLayout;
    Context context;
    FirebaseRemoteConfig remoteConfig;
    View tabLine;
    /**
     * Set to 1 while the middle page is selected and to -1 on the outer pages.
     */
    int selectedTab = -1;
    /**
     * Milliseconds of use counted today; restored from the dayTimerKey value in onResume and grown
     * by intervalMillis on each tick.
     */
    long elapsedMillis = 0;
    Handler handler = new Handler();
    /**
     * Both the tick period and the amount each tick adds, so counted time moves in 5-second steps
     * rather than measured wall time.
     */
    int intervalMillis = 5000;
    /**
     * A new Runnable is created in each onResume and reposts itself; onPause cancels it through
     * this reference.
     */
    Runnable refreshRunnable;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHelper.init();
        ActivityHelper.initSdk(this, AppConstants.apiKey);
        setContentView(R.layout.activity_main);

        context = this;

        // Lets the content lay out behind the status bar; LAYOUT_STABLE keeps the insets fixed
        // when the system bars show or hide.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The keyboard pans the window instead of resizing it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        tabLine = findViewById(R.id.tabLine);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        // A limit of 2 keeps pages within two of the current one alive, so with three pages none
        // is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        // Tabs are created from the adapter's pages here, so getTabAt below needs this call first
        // and needs at least three pages; a missing tab returns null and setCustomView then throws
        // a NullPointerException.
        tabLayout.setupWithViewPager(viewPager);
        // All three tabs inflate the same tab_item layout and differ only in the drawable loaded
        // into ivTab.
        View homeTab = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        homeTabIcon = (ImageView) homeTab.findViewById(R.id.ivTab);
        homeTabIcon.setColorFilter(Color.argb(255, 255, 255, 255)); // White Tint
        Glide.with(context).load(R.drawable.ic_tab_home).into(homeTabIcon);
        tabLayout.getTabAt(0).setCustomView(homeTab);

        View topTab = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        topTabIcon = (ImageView) topTab.findViewById(R.id.ivTab);
        topTabIcon.setColorFilter(Color.argb(255, 255, 255, 255)); // White Tint
        Glide.with(context).load(R.drawable.ic_tab_top).into(topTabIcon);
        tabLayout.getTabAt(1).setCustomView(topTab);

        View communityTab = LayoutInflater.from(this).inflate(R.layout.tab_item, null);
        communityTabIcon = (ImageView) communityTab.findViewById(R.id.ivTab);
        communityTabIcon.setColorFilter(Color.argb(255, 255, 255, 255)); // White Tint
        Glide.with(context).load(R.drawable.ic_tab_community).into(communityTabIcon);
        tabLayout.getTabAt(2).setCustomView(communityTab);
        // Opens on the middle page; the page-change listener is attached only after this call, so
        // this first selection does not run the recoloring, and the white tints set above already
        // match the position 1 style.
        viewPager.setCurrentItem(1, true);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Outer pages 0 and 2 get a white bar, a primary-colored indicator and line, the
                // current page's icon in primary color and the others gray; page 1 gets a
                // translucent bar (#22ffffff has alpha 0x22) with every icon white.
                if (position == 0) {
                    selectedTab = -1;
                    tabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
                    tabLine.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    homeTabIcon.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    topTabIcon.setColorFilter(getResources().getColor(R.color.gray_tab), PorterDuff.Mode.SRC_IN);
                    communityTabIcon.setColorFilter(getResources().getColor(R.color.gray_tab), PorterDuff.Mode.SRC_IN);
                } else if (position == 1) {
                    tabLayout.setBackgroundColor(Color.parseColor("#22ffffff"));
                    tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
                    tabLine.setBackgroundColor(Color.parseColor("#ffffff"));

                    selectedTab = 1;

                    if (homeTabIcon != null) {
                        homeTabIcon.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                    }

                    if (topTabIcon != null) {
                        topTabIcon.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                    }

                    if (communityTabIcon != null) {
                        communityTabIcon.setColorFilter(getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
                    }
                } else if (position == 2) {
                    selectedTab = -1;
                    tabLine.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    tabLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                    tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
                    communityTabIcon.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    homeTabIcon.setColorFilter(getResources().getColor(R.color.gray_tab), PorterDuff.Mode.SRC_IN);
                    topTabIcon.setColorFilter(getResources().getColor(R.color.gray_tab), PorterDuff.Mode.SRC_IN);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

        });

        /**
         * Firebase Remote Config initialization
         */
        remoteConfig = FirebaseRemoteConfig.getInstance();

        // No new server fetch happens until 7200 seconds after the last one; inside that window
        // fetchAndActivate works from cached values.
        final long cacheExpiration = 7200; //2 hours in seconds.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(cacheExpiration)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);

        // Asynchronous and not awaited; checkVersion below runs straight away, without waiting for
        // this result.
        remoteConfig.fetchAndActivate();

        /**
         * Updater Helper call
         */
        UpdateHelper updater = new UpdateHelper(context, remoteConfig);
        updater.checkVersion();

    }

    @Override
    public void onClick(View v) {

    }
    @Override
    public void onPause() {
        // Stops the tick so paused time is not counted; the saved dayTimerKey value keeps the
        // count until onResume reloads it.
        handler.removeCallbacks(refreshRunnable);
        super.onPause();
    }
    @Override
    public void onResume() {
        // The "" + prefix turns each key into a String; the saved date decides whether today's
        // counters continue or start again from zero.
        String storedDay = AppConstants.getStoredString(context, "" + AppConstants.dayCheckingKey);
        if (storedDay != null && storedDay.length() > 0) {
            String todayString = AppConstants.getCurrentDate();
            // Same day: continue from the saved millisecond count; Long.parseLong throws
            // NumberFormatException if that stored text is not a number.
            if (storedDay.equals(todayString)) {
                DebugLog.logError("TODAY: " + storedDay);
                String storedTimer = AppConstants.getStoredString(context, "" + AppConstants.dayTimerKey);
                if (storedTimer != null && storedTimer.length() > 0) {
                    elapsedMillis = Long.parseLong(storedTimer);
                } else {
                    elapsedMillis = 0;
                }
            } else {
                // A new day started: reset the daily usage counters
                elapsedMillis = 0;
                AppConstants.saveString(context, "" + AppConstants.collectAppUseButtonEnableKey, "true");
                AppConstants.saveString(context, "" + AppConstants.checkingStatusKey, "false");
                AppConstants.saveString(context, "" + AppConstants.appUseMinitKey, "0");
                AppConstants.saveString(context, "" + AppConstants.appUseSecondKey, "0");
                AppConstants.saveString(context, "" + AppConstants.dayTimerKey, "0");
                // Storing today's date sends later resumes on the same day into the restore branch
                // above.
                AppConstants.saveString(context, "" + AppConstants.dayCheckingKey, AppConstants.getCurrentDate() + "");
                DebugLog.logError("DAY_SOMETHING_WRONG...");

            }
        } else {
            // No saved date, as on a first launch: the same counters are reset as on a new day,
            // and today's date is stored.
            AppConstants.saveString(context, "" + AppConstants.collectAppUseButtonEnableKey, "true");
            AppConstants.saveString(context, "" + AppConstants.checkingStatusKey, "false");
            AppConstants.saveString(context, "" + AppConstants.dayTimerKey, "0");
            AppConstants.saveString(context, "" + AppConstants.appUseMinitKey, "0");
            AppConstants.saveString(context, "" + AppConstants.appUseSecondKey, "0");
            DebugLog.logError("ELSE_SET_TODAY: " + AppConstants.getCurrentDate());
            AppConstants.saveString(context, "" + AppConstants.dayCheckingKey, AppConstants.getCurrentDate() + "");
        }


        // The runnable is assigned and posted in one expression, so the field holds it both for
        // onPause and for the self-repost inside run; the first tick fires 5000 ms after resume,
        // not at once.
        handler.postDelayed(refreshRunnable = new Runnable() {
            public void run() {
                elapsedMillis += intervalMillis;
                // The next tick is posted before the limit check, so the removeCallbacks below is
                // what cancels that pending post.
                handler.postDelayed(refreshRunnable, intervalMillis);

                // For example, 65000 ms gives 65 s, which is 1 minute and 5 seconds.
                long elapsedMinutes = elapsedMillis / 1000 / 60;
                int elapsedSeconds = (int) ((elapsedMillis / 1000) % 60);

                // Stop tracking usage after 20 minutes
                if(elapsedMinutes>20){
                    // With the test > 20, ticks keep saving up to 1,255,000 ms (20 min 55 s) and
                    // stop at 1,260,000 ms, when minutes reach 21; that last value is not saved,
                    // so a later resume on the same day reloads 1,255,000 and stops after one
                    // tick.
                    handler.removeCallbacks(refreshRunnable);
                }else {

                    // All three values are saved as strings on every tick, so if the process ends,
                    // at most one 5-second tick of use is lost.
                    AppConstants.saveString(context, "" + AppConstants.dayTimerKey, elapsedMillis + "");

                    AppConstants.saveString(context, "" + AppConstants.appUseMinitKey, elapsedMinutes + "");

                    AppConstants.saveString(context, "" + AppConstants.appUseSecondKey, elapsedSeconds + "");

                }
            }
        }, intervalMillis);


        super.onResume();
    }
}
