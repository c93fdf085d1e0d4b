/*
 * Shows the wallet balance, its rupee value and a list of history records that the server sends
 * page by page, and has a button that leads to the withdraw screen. onCreate builds the views,
 * wires the list and sends the first request. loadHistory posts the current offset, and its
 * callback fills the balance views, stores the next offset and appends rows to the list shared
 * with the adapter. The scroll listener calls loadHistory again whenever the last row is fully
 * shown. The isLoading flag keeps it from sending while a response is still awaited.
 */
package com.dalnoria.earndailyapp.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sdk.core.ActivityHelper;
import com.dalnoria.earndailyapp.GLOBAL.ApiClient;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.VideoStatusApplication;
import com.dalnoria.earndailyapp.adapter.WalletHistoryAdapter;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.robinhood.ticker.TickerView;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletHistory extends AppCompatActivity {

    RelativeLayout withdrawLayout;
    TextView balanceText;
    TickerView balanceTicker;
    Toolbar toolbar;
    Context context;
    Map<String, String> requestParams;
    ApiClient request;
    ResponseCallback<String> responseCallback;
    /**
     * Rows shown in the list. The adapter is given this same instance, so rows appended here
     * appear after notifyDataSetChanged. Its size also tells the scroll listener which position is
     * the last row.
     */
    List<JSONObject> historyItems;
    WalletHistoryAdapter adapter;
    RecyclerView recyclerView;
    ItemClickListener itemClickListener;
    AVLoadingIndicatorView loadingIndicator;
    /**
     * Paging position sent with each request. It starts at 0 and is replaced by the offset in each
     * successful response, which is 0 when that field is absent.
     */
    int offset = 0;
    /**
     * True from the moment a request is sent until its response arrives; the scroll listener sends
     * nothing while it is set.
     */
    boolean isLoading = false;
    /**
     * Always two decimals and at least one integer digit. DecimalFormat rounds half to even by
     * default, so 0.125 becomes "0.12".
     */
    DecimalFormat amountFormat = new DecimalFormat("0.00");
    String coinRate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init();
        ActivityHelper.initSdk(this, AppConstants.apiKey);
        setContentView(R.layout.activity_wallet_history);

        context = this;
        toolbar = findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Two banners, one per container, each created and loaded on its own by loadBannerAd.
        FrameLayout adContainerTop = (FrameLayout) findViewById(R.id.adContainerTop);
        loadBannerAd(adContainerTop);

        FrameLayout adContainerBottom = (FrameLayout) findViewById(R.id.adContainerBottom);
        loadBannerAd(adContainerBottom);

        // Passed to the adapter; a tap on a row does nothing.
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

            }
        };

        balanceText = findViewById(R.id.tvBalance);
        balanceTicker = findViewById(R.id.ivPoint);
        loadingIndicator = findViewById(R.id.pbWalletHistory);

        withdrawLayout = findViewById(R.id.rlWithDraw);
        withdrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an interstitial is ready, the withdraw screen opens only after the ad is
                // closed, and a fresh ad is requested then for the next time; otherwise the screen
                // opens at once. The listener is set again on each click, replacing the earlier
                // one.
                if (VideoStatusApplication.isInterstitialLoaded()) {
                    VideoStatusApplication.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            openWithdraw();
                            // Load a new interstitial.
                            VideoStatusApplication.interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                    VideoStatusApplication.interstitialAd.show();
                } else {
                    openWithdraw();
                }
            }
        });

        historyItems = new ArrayList<>();
        recyclerView = findViewById(R.id.rvWalletHistoryList);
        adapter = new WalletHistoryAdapter(context, historyItems, itemClickListener);
        LinearLayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(context.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    // Runs on every scroll callback. Each time the last loaded row is fully
                    // visible and no page is on its way, another request goes out with the current
                    // offset. With an empty list both sides are -1 (RecyclerView.NO_POSITION), so
                    // this also matches.
                    if (!isLoading && layoutManager.findLastCompletelyVisibleItemPosition() == historyItems.size() - 1) {
                        loadHistory();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Placeholder values shown until the first response replaces them.
        balanceTicker.setCharacterLists("0123456789");
        balanceTicker.setText("00");
        balanceTicker.setAnimationDuration(500);
        balanceTicker.setAnimationInterpolator(new OvershootInterpolator());
        balanceText.setText("Rs.00.00");

        // First page, sent with offset 0.
        loadHistory();
    }

    /**
     * Creates a banner with the app-wide banner unit id and the size chosen by the application
     * class, puts it into the given container and starts loading it. The listener only logs a
     * successful load.
     */
    private void loadBannerAd(FrameLayout frameLayout) {
        AdView adView = new AdView(this);
        frameLayout.addView(adView);
        adView.setAdUnitId(getString(R.string.admob_banner));
        AdSize adSize = VideoStatusApplication.getBannerAdSize(this);
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                DebugLog.logError("Banner Ad loaded");
            }
        });
        adView.loadAd(adRequest);
    }

    void loadHistory() {

        // Set before the request goes out, so scroll events during the wait send no more requests
        // for the same offset.
        isLoading = true;
        loadingIndicator.setVisibility(View.VISIBLE);
        // context is this activity, so the cast holds.
        AppConstants.hideKeyboard((Activity) context);
        responseCallback = new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Cleared before parsing, so a response that fails to parse still lets the
                    // next scroll send a new request.
                    isLoading = false;
                    loadingIndicator.setVisibility(View.GONE);
                    JSONObject responseObject = new JSONObject(response);
                    // Name of the first key in the parsed object. Only the error branch below
                    // looks at it; success depends on whether the success key is present at all.
                    String resultStatus = responseObject.keys().next();

                    if (responseObject.has(AppConstants.successKey)) {

                        // balance and coin_rate must both parse as numbers. Otherwise parseDouble
                        // throws, and the catch below ends this handler before any rows of this
                        // response are added.
                        JSONObject balanceObject = responseObject.getJSONObject("balance");
                        balanceTicker.setCharacterLists("0123456789");
                        balanceTicker.setText(balanceObject.optString("balance"));
                        balanceTicker.setAnimationDuration(500);
                        balanceTicker.setAnimationInterpolator(new OvershootInterpolator());
                        coinRate = balanceObject.optString("coin_rate");
                        // The rupee amount is the balance times coin_rate, shown with two
                        // decimals. For example, "250" × "0.02" = 5.0, shown as "Rs.5.00".
                        balanceText.setText("Rs." + amountFormat.format(Double.parseDouble(balanceObject.optString("balance")) * Double.parseDouble(coinRate)));

                        // The success key holds this page's history rows, which are appended after
                        // the earlier pages rather than replacing them.
                        JSONArray historyArray = responseObject.getJSONArray(AppConstants.successKey);
                        // The next request sends this value back, so the server decides where the
                        // following page starts.
                        offset = responseObject.optInt("offset");
                        for (int i = 0; i < historyArray.length(); i++) {
                            JSONObject historyObject = historyArray.getJSONObject(i);
                            historyItems.add(historyObject);
                        }
                        // One refresh after the whole page has been appended.
                        adapter.notifyDataSetChanged();

                    } else if (resultStatus.equalsIgnoreCase(AppConstants.errorKey)) {
                        // Shows the text stored under the error key.
                        Toast.makeText(context, "" + responseObject.optString(resultStatus), Toast.LENGTH_SHORT).show();
                        DebugLog.logError("error: " + resultStatus);
                    } else {
                        // A response with no success key and another key first saves the string
                        // "true" under the login status key.
                        AppConstants.saveString(context, "" + AppConstants.loginStatusKey, "true");
                        DebugLog.logError("Something wrong..." + resultStatus);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        requestParams = new HashMap<>();
        // The offset goes as a string, like every value in this map.
        requestParams.put("offset", String.valueOf(offset));
        request = new ApiClient(responseCallback, requestParams, context);
        request.sendRequest(1, AppConstants.walletHistoryUrl);
    }

    /**
     * Opens the withdraw screen with a slide animation. The withdraw button reaches it either
     * directly or after an interstitial closes.
     */
    void openWithdraw() {
        Intent cashIntent = new Intent(context, WithDrawBalance.class);
        startActivity(cashIntent);
        overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
    }

    /**
     * Plays the reverse slide animation after the default back handling. The home arrow below
     * takes the same path.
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
            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
