/*
 * Redeem screen with a toolbar, a banner ad and two swipeable tabs, "Redeem" and "Records", each a
 * fragment built with the white color. onCreate builds the pager adapter, attaches it to the
 * ViewPager and links the tab bar to the pager. The back key and the toolbar up arrow both close
 * the screen with the reverse slide animation.
 */
package com.dalnoria.earndailyapp.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.sdk.core.ActivityHelper;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.VideoStatusApplication;
import com.dalnoria.earndailyapp.adapter.TabsPagerAdapter;
import com.dalnoria.earndailyapp.history.WalletHistoryFragment;
import com.dalnoria.earndailyapp.history.WithdrawFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

public class WithDrawBalance extends AppCompatActivity {

    private static final String TAG = "WithDrawBalance";

    Context context;
    Toolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    TabsPagerAdapter pagerAdapter;
    TextView titleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init();
        ActivityHelper.initSdk(this, AppConstants.apiKey);
        setContentView(R.layout.activity_with_draw_balance);

        context = this;
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("name");
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FrameLayout adContainer = findViewById(R.id.adContainer);
        // Create an AdView.
        AdView adView = new AdView(this);
        // Add the adView to the view hierarchy
        adContainer.addView(adView);
        adView.setAdUnitId(getString(R.string.admob_banner));
        AdSize adSize = VideoStatusApplication.getBannerAdSize(this);
        // Set the ad size on the AdView.
        adView.setAdSize(adSize);
        // Create an AdRequest for the adView.
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                DebugLog.logError("Banner Ad loaded");
            }
        });
        adView.loadAd(adRequest);

        titleText = findViewById(R.id.tvLable);
        // The heading text is fixed here in code.
        titleText.setText("Redeem Points");

        viewPager = findViewById(R.id.htab_viewpager);
        // The adapter is set before setupWithViewPager, which builds the tabs from the adapter's
        // page titles.
        viewPager.setAdapter(getFragmentsAdapter(viewPager));
        tabLayout = findViewById(R.id.htab_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Selecting a tab also moves the pager to that page; the unselect and reselect callbacks
        // do nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Page order follows the addFragment calls: index 0 is Redeem and index 1 is Records. The tab
     * titles are the strings passed here.
     */
    private TabsPagerAdapter getFragmentsAdapter(ViewPager viewPager) {

        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new WithdrawFragment(ContextCompat.getColor(this, R.color.white)), "Redeem");
        pagerAdapter.addFragment(new WalletHistoryFragment(ContextCompat.getColor(this, R.color.white)), "Records");

        return pagerAdapter;
    }

    /**
     * Default back handling, then the reverse slide animation. The home arrow below takes the same
     * path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right_bacfaceout, R.anim.left_to_right_backfacein);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow acts as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
