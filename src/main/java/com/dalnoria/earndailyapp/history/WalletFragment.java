/*
 * Runs a wallet screen that shows coin balances, a daily check-in strip, a task list, referrals
 * and an offer slider, and it handles Facebook and Google sign-in. onCreateView binds the views
 * and wires the listeners. It then fills the screen from stored JSON before any network call:
 * refreshBalance reads the stored user record, and loadOffers and populateWallet read the stored
 * events record. Network calls go through ApiClient with a response handler each. The login
 * handler and loadUserDetails write the user record to storage and then re-run refreshBalance, so
 * stored preferences are the state shared between network results and views. setUserVisibleHint
 * uses the stored login status to choose between the private wallet and referrals or the public
 * wallet.
 */
package com.dalnoria.earndailyapp.history;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.daasuu.bl.BubbleLayout;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.widget.LoginButton;
import com.dalnoria.earndailyapp.Activity.Home;
import com.dalnoria.earndailyapp.Activity.Profile;
import com.dalnoria.earndailyapp.Activity.WalletHistory;
import com.dalnoria.earndailyapp.Activity.WebViewActivity;
import com.dalnoria.earndailyapp.GLOBAL.ApiClient;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.VideoStatusApplication;
import com.dalnoria.earndailyapp.adapter.DailyTaskEventsAdapter;
import com.dalnoria.earndailyapp.adapter.DayListAdapter;
import com.dalnoria.earndailyapp.adapter.ReferralsAdapter;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.onesignal.OneSignal;
import com.robinhood.ticker.TickerView;
import com.sunfusheng.marqueeview.MarqueeView;
import com.wang.avi.AVLoadingIndicatorView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener only so that signInWithGoogle can pass this fragment to
 * enableAutoManage; the callback itself does nothing.
 */
public class WalletFragment extends Fragment implements GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "WalletFragment";
    TickerView pointsTicker, todayPointsTicker;
    TextView balanceText, tagLineText, todayTagLine, collectText, privacyText, termsText, todayBalanceText;
    ImageView helpIcon, uploadIcon;
    BubbleLayout todayBubble;
    JSONObject pendingOffer = null;
    ImageButton offersButton;
    LoginButton facebookLogin;
    /**
     * Static, so every instance and any other class reading it sees the last value written by
     * refreshBalance or populateWallet; it multiplies coin counts into the rupee amounts shown.
     */
    public static String coinRate;
    Button facebookLoginButton, googleLoginButton;
    WebView facebookWebView;
    /**
     * Always prints two decimals, so 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    DecimalFormat formatter = new DecimalFormat("0.00");
    /**
     * Static and shared by all instances; the parameter of setUserVisibleHint shadows it, which is
     * why that method assigns it through the class name.
     */
    private static boolean isVisibleToUser;

    GoogleApiClient googleApiClient;

    RecyclerView dayList, taskList, referralList;
    DayListAdapter dayAdapter;
    /**
     * populateWallet refills this list in place and then notifies the adapter built with it; the
     * list object itself is never replaced.
     */
    List<JSONObject> dayItems;
    ItemClickListener dayClickListener, taskClickListener, referralClickListener;

    DailyTaskEventsAdapter taskAdapter;
    List<JSONObject> taskItems;

    ReferralsAdapter referralAdapter;
    List<JSONObject> referralItems;
    /**
     * Goes up by one each time setUserVisibleHint reports the fragment as visible.
     */
    int visitCount = 0;

    ProgressDialog progressDialog;
    RelativeLayout loginLayout;
    CardView loginCard;
    CircleImageView profileImage;

    CallbackManager callbackManager;

    View rootView;
    Context context;
    String shareText;

    SliderLayout sliderLayout;
    PagerIndicator indicator;
    MarqueeView marqueeView;
    SwipeRefreshLayout refreshLayout;
    AVLoadingIndicatorView loadingView;
    DialogFragment adDialog;
    /**
     * Counts calls to showAdsDialog; an interstitial is only considered on calls whose count is a
     * multiple of three.
     */
    int adCounter = 0;
    List<String> scrollMessages = new ArrayList<>();
    ApiClient request;
    ResponseCallback<String> loginListener, userListener;
    /**
     * Every request method assigns a new map here before building its ApiClient, so the field only
     * ever holds the parameters of the latest request.
     */
    Map<String, String> params;

    public WalletFragment() {

    }

    @Nullable
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment hands the view back to the framework, which
        // adds it to the container itself.
        rootView = inflater.//Inflate Fragment layout
                inflate(R.layout.fragment_task, container, false);

        //Get Current Context
        context = getActivity();

        ((FragmentActivity) context).getWindow().setStatusBarColor(getResources()
                .getColor(R.color.statusbar));

        // Ignores the position and simulates a tap on the collect text, so a tap on any day in the
        // strip starts the same check-in path as the collect button.
        dayClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                collectText.performClick();
            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        };
        // Dispatches on the tapped task's taskType; optString yields "" for a missing type, which
        // falls through to the default branch.
        taskClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                AppConstants.hideKeyboard((Activity) context);
                try {
                    // Reads from taskItems, the list populateWallet fills, so the position the
                    // adapter reports indexes straight into the stored tasks.
                    JSONObject dailyTask =
                            taskItems.get(position);
                    switch (dailyTask.optString("taskType")) {
                        case "video":
                            // Video and pdf tasks both open the url with ACTION_VIEW; if no app
                            // can handle it, startActivity throws, and the catch below logs the
                            // error with the position.
                            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    dailyTask.optString("url")));
                            startActivity(viewIntent);
                            break;
                        case "facebook":
                            AppConstants.openFacebookProfile(context, "" +
                                    dailyTask.optString("url"));
                            break;
                        case "web":
                            // Web tasks and earning_apps tasks open the same in-app
                            // WebViewActivity, passing the url and title as STATIC_URL and
                            // STATIC_TITLE extras.
                            Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
                            webViewIntent.putExtra("STATIC_URL", dailyTask.optString("url"));
                            webViewIntent.putExtra("STATIC_TITLE", dailyTask.optString("title"));
                            getActivity().startActivity(webViewIntent);
                            ((Activity) context).overridePendingTransition(R.anim.left_to_right_fadein,
                                    R.anim.left_to_right_fadeout);
                            break;
                        case "pdf":
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                    dailyTask.optString("url")));
                            startActivity(browserIntent);
                            break;
                        case "earning_apps":
                            Intent appIntent = new Intent(getActivity(), WebViewActivity.class);
                            appIntent.putExtra("STATIC_URL", dailyTask.optString("url"));
                            appIntent.putExtra("STATIC_TITLE", dailyTask.optString("title"));
                            getActivity().startActivity(appIntent);
                            ((Activity) context).overridePendingTransition(R.anim.left_to_right_fadein,
                                    R.anim.left_to_right_fadeout);
                            break;
                        default:
                            // An unknown task type goes through showMessage, whose OK button
                            // finishes the host activity.
                            showMessage("Sorry this is not handled");
                            break;
                    }
                } catch (Exception e) {
                    // Any failure, including a position beyond the current list, is only logged;
                    // the tap then has no visible effect.
                    e.printStackTrace();
                    DebugLog.logError("tasks:Position:" + position);
                    DebugLog.logError("tasks:Exception:" + e.toString());
                }

            }

            @Override
            public void onItemLongClick(View v, int position) {

            }
        };
        // Referral rows get a listener object built with this fragment instead of an inline one.
        referralClickListener = new EmptyItemClickListener(this);

        //Set and register elements to class variables

        marqueeView = (MarqueeView) rootView.findViewById(R.id.marqueeView);
        sliderLayout = (SliderLayout) rootView.findViewById(R.id.slider);
        indicator = (PagerIndicator) rootView.findViewById(R.id.custom_indicator);
        // The custom indicator is attached before loadOffers adds any slides.
        sliderLayout.setCustomIndicator(indicator);

        termsText = (TextView) rootView.findViewById(R.id.tvTearmsAndConditions);
        privacyText = (TextView) rootView.findViewById(R.id.tvPrivacyPolicy);
        offersButton = (ImageButton) rootView.findViewById(R.id.btnOffers);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pullDownRefresh);
        collectText = (TextView) rootView.findViewById(R.id.tvCollect);
        loadingView = (AVLoadingIndicatorView) rootView.findViewById(R.id.pbProgress);

        balanceText = (TextView) rootView.findViewById(R.id.tvBalance);
        pointsTicker = (TickerView) rootView.findViewById(R.id.ivPoint);
        todayPointsTicker = (TickerView) rootView.findViewById(R.id.ivPointToday);
        todayBalanceText = (TextView) rootView.findViewById(R.id.tvBalanceToday);
        tagLineText = (TextView) rootView.findViewById(R.id.tvTagLine);
        todayTagLine = (TextView) rootView.findViewById(R.id.tvTodayMessage);
        todayBubble = (BubbleLayout) rootView.findViewById(R.id.blToday);


        loginCard = (CardView) rootView.findViewById(R.id.loginView);
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.rlLoginView);
        googleLoginButton = (Button) rootView.findViewById(R.id.btnLoginwithGoogle);
        profileImage = (CircleImageView) rootView.findViewById(R.id.civUserProfile);
        helpIcon = (ImageView) rootView.findViewById(R.id.ivHelp);
        uploadIcon = (ImageView) rootView.findViewById(R.id.ivUploadVideo);


        dayItems = new ArrayList<>();
        dayList = (RecyclerView) rootView.findViewById(R.id.rvDayList);
        dayAdapter = new DayListAdapter(context, dayItems, dayClickListener);
        // The day strip scrolls horizontally; the task and referral lists below use vertical
        // managers.
        RecyclerView.LayoutManager dayListLayoutManager = new LinearLayoutManager(context.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        dayList.setLayoutManager(dayListLayoutManager);

        taskItems = new ArrayList<>();
        taskList = (RecyclerView) rootView.findViewById(R.id.rvDailyTaskEventList);
        taskAdapter = new DailyTaskEventsAdapter(context, taskItems, taskClickListener);
        RecyclerView.LayoutManager taskListLayoutManager = new LinearLayoutManager(context.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        taskList.setLayoutManager(taskListLayoutManager);
        // Nested scrolling is off for the task and referral lists, so the list does not run its
        // own nested scroll inside the page.
        taskList.setNestedScrollingEnabled(false);
        taskList.setVerticalScrollBarEnabled(false);

        referralItems = new ArrayList<>();
        referralList = (RecyclerView) rootView.findViewById(R.id.rvReferralsUserList);
        referralAdapter = new ReferralsAdapter(context, referralItems, referralClickListener);
        RecyclerView.LayoutManager referralListLayoutManager = new LinearLayoutManager(context.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        referralList.setLayoutManager(referralListLayoutManager);
        referralList.setNestedScrollingEnabled(false);
        referralList.setVerticalScrollBarEnabled(false);

        // Initialize facebook LoginButton

        facebookLogin = (LoginButton) rootView.findViewById(R.id.login_button);

        // The Facebook button asks only for the email read permission; requestFacebookProfile asks
        // for name and email fields later.
        facebookLogin.setReadPermissions(Arrays.asList("email"));


        // Facebook callback manager
        callbackManager = new CallbackManagerImpl();

        // Restore today's check-in state if it was stored for the current date
        String dayChecking = AppConstants.getStoredString(context, AppConstants.dayCheckingKey + "");
        // Check-in state is restored only when the stored check-in day equals today's date; on any
        // other day, or with no stored day, the views keep their layout defaults here.
        if (dayChecking != null && dayChecking.length() > 0 &&
                dayChecking.equals(AppConstants.getCurrentDate())) {
            String isChecking = AppConstants.getStoredString(context, AppConstants.checkingStatusKey + "");
            // Boolean.parseBoolean gives false for null and for anything other than "true" in any
            // case, so a missing status shows the collect text.
            if (dayChecking != null && dayChecking.length() > 0 && Boolean.parseBoolean(isChecking)) {
                collectText.setVisibility(View.GONE);
                todayPointsTicker.setVisibility(View.VISIBLE);
                todayBubble.setVisibility(View.VISIBLE);
                todayPointsTicker.setCharacterLists("0123456789");
                // The ticker starts at 1000 here; refreshBalance and populateWallet, called later
                // in this method, overwrite it when stored data exists.
                todayPointsTicker.setText("1000");
                todayPointsTicker.setAnimationDuration(500L);
                todayPointsTicker.setAnimationInterpolator(new OvershootInterpolator());
            } else {
                collectText.setVisibility(View.VISIBLE);
                todayPointsTicker.setVisibility(View.GONE);
                todayBubble.setVisibility(View.GONE);
            }
        }

        // The ad listener is replaced on every tap, so the most recent tap's listener is the one
        // that opens Home when the ad closes.
        offersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoStatusApplication.isInterstitialLoaded()) {
                    VideoStatusApplication.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            // Code to be executed when the interstitial ad is closed.
                            VideoStatusApplication.interstitialAd.loadAd(new AdRequest.Builder().build());
                            Intent appIntent = new
                                    Intent(getActivity(), Home.class);
                            getActivity().startActivity(appIntent);
                            ((Activity) context).overridePendingTransition(R.anim.left_to_right_fadein,
                                    R.anim.left_to_right_fadeout);
                        }
                    });
                    // When no interstitial is loaded, the else branch opens Home at once with the
                    // same transition.
                    VideoStatusApplication.interstitialAd.show();
                } else {
                    Intent appIntent = new
                            Intent(getActivity(), Home.class);
                    getActivity().startActivity(appIntent);
                    ((Activity) context).overridePendingTransition(R.anim.left_to_right_fadein,
                            R.anim.left_to_right_fadeout);

                }
            }
        });

        // A tap on either ticker only re-reads the stored user record; it sends no network
        // request.
        todayPointsTicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBalance();
            }
        });
        pointsTicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshBalance();
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The profile picture opens the wallet history with the REQUEST extra set to
                // WITHDRAW.
                Intent historyIntent = new Intent(getActivity(), WalletHistory.class);
                historyIntent.putExtra("REQUEST", "WITHDRAW");
                getActivity().startActivity(historyIntent);
            }
        });
        // A long press opens the user's own page.
        profileImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), Profile.class));
                // Returning true consumes the long press, so the ordinary click listener above
                // does not also fire.
                return true;
            }
        });

        // The login overlay, the login card, the Facebook button and the other links below each
        // get a listener class built with this fragment.
        loginLayout.setOnClickListener(new LoginOverlayClickListener(this));

        loginCard.setOnClickListener(new LoginCardClickListener(this));
        googleLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signInWithGoogle();
            }
        });

        // Facebook Button
        facebookLoginButton = (Button) rootView.findViewById(R.id.btnLoginwithfb);
        facebookLoginButton.setOnClickListener(new FacebookLoginClickListener(this));

        collectText.setOnClickListener(new CheckinCollectClickListener(this));

        privacyText.setOnClickListener(new PrivacyClickListener(this));

        termsText.setOnClickListener(new TermsClickListener(this));

        helpIcon.setOnClickListener(new HelpClickListener(this));

        uploadIcon.setOnClickListener(new UploadClickListener(this));

        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        // The pull-to-refresh spinner cycles through these four colours.
        refreshLayout.setColorSchemeColors(Color.RED, Color.GRAY, Color.BLACK, Color.BLUE);

        // The adapters are attached only after each list has its layout manager.
        dayList.setAdapter(dayAdapter);
        taskList.setAdapter(taskAdapter);
        referralList.setAdapter(referralAdapter);

        // Order matters here: refreshBalance first fills the views from the stored user record,
        // then populateWallet overwrites the balance, taglines and coinRate from the stored events
        // record, so the events data wins when both exist.
        refreshBalance();
        loadOffers();
        populateWallet();

        progressDialog = new ProgressDialog(context);

        // JavaScript is enabled on the embedded page view; loadPublicWallet reloads the same page
        // every time it runs.
        facebookWebView = (WebView) rootView.findViewById(R.id.webViewFB);
        WebSettings webSettings = facebookWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        facebookWebView.loadUrl("https://m.facebook.com/example-video-page/");
        return rootView;
    }

    /**
     * Rebuilds the offer slider and the marquee from the stored events JSON. It first empties the
     * existing slides, then adds one slide per entry in the "offers" array, and finally starts the
     * marquee from "scroll_list".
     */
    void loadOffers() {
        SliderLayout slider = sliderLayout;
        SliderAdapter realAdapter = slider.getRealAdapter();
        if (realAdapter != null) {
            // Remove the current slides and move the pager past them
            int beforeCount = slider.getRealAdapter().getCount();
            SliderAdapter realAdapter2 = slider.getRealAdapter();
            realAdapter2.mImageContents.clear();
            realAdapter2.notifyDataSetChanged();
            // Moves the pager forward by the old slide count without animation; with 3 old slides
            // and the pager on item 5, it jumps to item 8.
            slider.mViewPager.setCurrentItem(slider.mViewPager.getCurrentItem() + beforeCount, false);
        }
        try {
            String eventsJson = AppConstants.getStoredString(context, AppConstants.dailyTaskUpdateEvent + "");
            if (eventsJson != null && eventsJson.length() > 0) {
                JSONObject jsonObject = new JSONObject(eventsJson);
                // getJSONArray throws if "offers" is missing, and the catch then skips both the
                // slider and the marquee updates.
                JSONArray array = jsonObject.getJSONArray("offers");
                for (int i = 0; i < array.length(); i++) {

                    // Each listener captures its own offer, so every slide opens the entry it was
                    // built from.
                    JSONObject offer = array.getJSONObject(i);
                    DefaultSliderView slide = new DefaultSliderView(context);
                    String imageUrl = offer.optString("image");
                    slide.image(imageUrl);
                    slide.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView sliderView) {

                            // A slide whose url is empty or missing does nothing when tapped.
                            if (!offer.optString("url").equals("")) {
                                if (VideoStatusApplication.isInterstitialLoaded()) {
                                    // The offer is parked in pendingOffer for the ad-close
                                    // callback; a later tap overwrites it, so the most recent tap
                                    // decides what opens.
                                    pendingOffer = offer;
                                    VideoStatusApplication.interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            // Code to be executed when the interstitial ad is closed.
                                            VideoStatusApplication.interstitialAd.loadAd(new AdRequest.Builder().build());
                                            if (pendingOffer != null) {
                                                Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
                                                webViewIntent.putExtra("STATIC_URL", pendingOffer.optString("url"));
                                                webViewIntent.putExtra("STATIC_TITLE", pendingOffer.optString("title"));
                                                getActivity().startActivity(webViewIntent);
                                                ((Activity) context).overridePendingTransition(R.anim.left_to_right_fadein,
                                                        R.anim.left_to_right_fadeout);
                                            }
                                        }
                                    });
                                    VideoStatusApplication.interstitialAd.show();
                                } else {
                                    Intent webViewIntent = new Intent(getActivity(), WebViewActivity.class);
                                    webViewIntent.putExtra("STATIC_URL", offer.optString("url"));
                                    webViewIntent.putExtra("STATIC_TITLE", offer.optString("title"));
                                    getActivity().startActivity(webViewIntent);
                                    ((Activity) context).overridePendingTransition(R.anim.left_to_right_fadein,
                                            R.anim.left_to_right_fadeout);
                                }
                            }
                        }
                    });
                    // Each slide is added straight into the slider adapter's own list and
                    // registered as its load listener, and the adapter is notified after every
                    // addition.
                    SliderAdapter sliderAdapter = sliderLayout.mSliderAdapter;
                    slide.mLoadListener = sliderAdapter;
                    sliderAdapter.mImageContents.add(slide);
                    sliderAdapter.notifyDataSetChanged();


                }
                // The slider is shown only when at least one offer exists.
                if (array.length() > 0) {
                    sliderLayout.setVisibility(View.VISIBLE);
                } else {
                    sliderLayout.setVisibility(View.GONE);
                }

                // A missing "scroll_list" throws after the slider has already been rebuilt, so the
                // marquee keeps its old messages.
                JSONArray list = jsonObject.getJSONArray("scroll_list");
                scrollMessages.clear();
                for (int i = 0; i < list.length(); i++) {
                    scrollMessages.add("" + list.getString(i));
                }
                marqueeView.startWithList(scrollMessages, marqueeView.inAnimResId, marqueeView.outAnimResId);
                // The second call restarts the marquee with the bottom-in and top-out animations,
                // so those are the ones in effect.
                marqueeView.startWithList(scrollMessages, R.anim.anim_bottom_in, R.anim.anim_top_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an empty parameter map to offerStatsUrl and hands the reply to a BalanceResponse built
     * with this fragment; the ad dialog and the interstitial close callback both end here.
     */
    void updateOfferStats() {
        AppConstants.hideKeyboard((Activity) context);
        params = new HashMap<>();
        request = new ApiClient(new BalanceResponse(this), params, context);
        request.sendRequest(1, AppConstants.offerStatsUrl);
    }

    /**
     * Asks the Graph API for first_name, email and last_name without blocking; the reply goes to a
     * FacebookGraphCallback that also receives the same access token.
     */
    void requestFacebookProfile(final AccessToken accessToken) {
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new FacebookGraphCallback(this, accessToken));
        Bundle parameters = new Bundle();
        parameters.putString("fields", "first_name,email,last_name");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }

    /**
     * adCounter goes up on every call. On calls 3, 6, 9 and so on, a loaded interstitial is shown
     * instead of the dialog and updateOfferStats runs when it closes. If the interstitial is not
     * loaded on such a call, the dialog is shown and the count still advances.
     */
    private void showAdsDialog(String message) {
        adCounter++;
        // Every third time an interstitial is shown instead of the dialog
        if (VideoStatusApplication.isInterstitialLoaded() && adCounter % 3 == 0) {
            VideoStatusApplication.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    VideoStatusApplication.interstitialAd.loadAd(new AdRequest.Builder().build());
                    updateOfferStats();
                }
            });
            VideoStatusApplication.interstitialAd.show();
            return;
        }
        try {
            // The dialog's item callback ignores its arguments and calls updateOfferStats.
            adDialog = new AdDialogFragment((view, position) -> updateOfferStats(), message);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment previous = getFragmentManager().findFragmentByTag("dialog");
            if (previous != null) {
                transaction.remove(previous);
            }
            transaction.addToBackStack(null);
            // show with a transaction commits it; a failure here, such as a missing fragment
            // manager, is caught and logged, and no dialog appears.
            adDialog.show(transaction, "Adsdialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an update prompt that cannot be cancelled, so the Update Now button is its only exit.
     * The image falls back to the launcher icon. Title and body come from getString, which throws
     * on a missing key, so the catch skips the dialog entirely.
     */
    void showUpdateDialog(final JSONObject update) {
        DebugLog.logError("UPDATE_AVL: " + update);
        try {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_update);
            dialog.setCancelable(false);
            ImageView updateImage = (ImageView) dialog.findViewById(R.id.imgUpdate);
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.ic_launcher);
            options.error(R.mipmap.ic_launcher);
            RequestManager requestManager = Glide.with(context);
            requestManager.applyDefaultRequestOptions(options);
            requestManager.load(update.optString("image")).apply(RequestOptions.centerCropTransform()).into(updateImage);
            ((TextView) dialog.findViewById(R.id.updateTitle)).setText(update.getString("title"));
            WebView updateBody = (WebView) dialog.findViewById(R.id.updateBody);
            // Consuming the long press and disabling long clicks keeps the HTML body from starting
            // text selection.
            updateBody.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            updateBody.setLongClickable(false);
            updateBody.getSettings().setJavaScriptEnabled(true);
            updateBody.setWebViewClient(new WebViewClient());
            // The body is treated as an HTML string and rendered inside the dialog, not loaded
            // from a url.
            updateBody.loadData(update.getString("body"), "text/html", "utf-8");
            ((Button) dialog.findViewById(R.id.updateNow)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog is dismissed before update_url is opened in whatever app handles
                    // ACTION_VIEW.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(update.optString("update_url")));
                    startActivity(browserIntent);
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds sign-in options that ask for an ID token and the email address, ties a new
     * GoogleApiClient to the host activity through enableAutoManage, and launches the sign-in
     * screen. Any exception sends the user to Home and finishes the host activity.
     */
    private void signInWithGoogle() {
        try {
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken("YOUR_GOOGLE_WEB_CLIENT_ID.apps.googleusercontent.com")
                    .requestEmail()
                    .build();
            googleApiClient = new GoogleApiClient.Builder(context)
                    .enableAutoManage(getActivity(), this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                    .build();
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            // Request code 7 must match the check in onActivityResult, which turns the result into
            // a login call.
            startActivityForResult(signInIntent, 7);
        } catch (Exception e) {
            startActivity(new Intent(context, Home.class));
            ((Activity) context).finish();
            e.printStackTrace();
        }
    }

    /**
     * Posts the uid to userUrl. When the reply contains the success key, it stores the "user"
     * object and redraws the balance from it. Replies that arrive after the fragment is detached
     * are ignored, and a reply that fails to parse is only logged.
     */
    private void loadUserDetails(String uid) {
        AppConstants.hideKeyboard((Activity) context);
        userListener = new ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    if (getActivity() != null) {
                        JSONObject response = new JSONObject(result);
                        if (response.has(AppConstants.successKey)) {
                            AppConstants.saveString(context, AppConstants.userDetailsKey + "", response.optString("user") + "");
                            refreshBalance();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        params = new HashMap<>();
        params.put("uid", String.valueOf(uid));
        request = new ApiClient(userListener, params, context);
        request.sendRequest(1, AppConstants.userUrl);
    }

    /**
     * Shows the loading indicator and posts an empty map to checkinUrl; this method does not hide
     * the indicator again, so the reply handler built with this fragment decides when that
     * happens.
     */
    void collectDailyReward() {
        AppConstants.hideKeyboard((Activity) context);
        loadingView.setVisibility(View.VISIBLE);
        params = new HashMap<>();
        request = new ApiClient(new CheckinResponse(this), params, context);
        request.sendRequest(1, AppConstants.checkinUrl);
    }

    /**
     * Clears both tokens and the stored user record and stores the login status as "false", which
     * setUserVisibleHint reads as logged out. It then loads the public wallet and puts back the
     * default avatar.
     */
    void logout() {
        AppConstants.saveString(context, AppConstants.tokenKey, "");
        AppConstants.saveString(context, AppConstants.refreshTokenKey + "", "");
        AppConstants.saveString(context, AppConstants.userDetailsKey + "", "");
        AppConstants.saveString(context, AppConstants.loginStatusKey + "", "false");
        loadPublicWallet();
        Glide.with(context).load(R.drawable.ic_default).apply(RequestOptions.circleCropTransform()).into(profileImage);
    }

    /**
     * Refills the referral list from the stored referral JSON, whose array sits under the success
     * key. getJSONArray runs before clear, so a missing key leaves the current rows untouched.
     */
    void showStoredReferrals() {
        try {
            String referralsJson = AppConstants.getStoredString(context, AppConstants.referralsDataKey + "");
            if (referralsJson != null && referralsJson.length() > 0) {
                JSONArray items = new JSONObject(referralsJson).getJSONArray(AppConstants.successKey);
                referralItems.clear();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject obj = items.getJSONObject(i);
                    referralItems.add(obj);
                }
                referralAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every activity result goes to the Facebook callback manager first; only request code 7 is
     * then treated as a Google sign-in result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass the activity result to the Facebook callback manager.

        callbackManager.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 7) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.e(TAG, "handleSignInResult:" + result.isSuccess());
            Log.e(TAG, "handleSignInResult:" + "Status " + result.getStatus());
            if (result.isSuccess()) {
                // Signed in successfully, log in with the Google account.
                GoogleSignInAccount acct = result.getSignInAccount();
                String personName = acct.getDisplayName();
                // A missing photo url becomes an empty string so that the image parameter is never
                // null.
                String personPhotoUrl = acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : "";
                String email = acct.getEmail();
                String idToken = acct.getIdToken();
                // Concatenating with "" turns a null email or name into the text "null". The ID
                // token is sent as the md5 parameter.
                login(email + "", "google", personPhotoUrl + "", personName + "", idToken);
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Each time the fragment becomes visible, it redraws from the stored user record and then
     * requests the private wallet and the referrals when the stored status parses as true. A null
     * status, "false" or any other value loads the public wallet instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        WalletFragment.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            visitCount++;
            refreshBalance();
            DebugLog.logError("Wallet fragment is now visible");
            DebugLog.logError("No data available, calling Wallet API");
            String loginStatus = AppConstants.getStoredString(context, AppConstants.loginStatusKey + "");

            if (loginStatus != null) {
                // logout stores "false"; only "true" counts as logged in
                if (!Boolean.parseBoolean(loginStatus)) {
                    loadPublicWallet();
                } else {
                    loadWallet();
                    loadReferrals();
                }
            } else {
                loadPublicWallet();
            }

        } else {
            DebugLog.logError("Wallet fragment is now invisible");
        }
    }

    /**
     * The OK button finishes the host activity, not just the dialog; the cast means the host must
     * be an AppCompatActivity.
     */
    void showMessage(String message) {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Finish activity
                ((AppCompatActivity) context).finish();
            }
        };

        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", dialogClickListener)
                .show();

    }


    /**
     * Sends a social login. The device ANDROID_ID goes in the "email" field, userName goes in
     * "username" and the sign-in token goes in "md5". A stored referral code is added only when it
     * is non-empty and the device is not an emulator.
     */
    void login(final String userName, String type, final String url, final String name, final String md5) {
        AppConstants.hideKeyboard((Activity) context);
        final String deviceUniqueId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        loginListener = new ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                try {
                    JSONObject response = new JSONObject(result);
                    // The first key of the reply decides the error branch; an empty reply makes
                    // next() throw, and the catch below only logs it.
                    String responseCode = response.keys().next();

                    // On success, the token is read from "success" and stored together with the
                    // refresh token and the user record. The status becomes "true" before the
                    // balance, wallet and referrals are reloaded, so later visibility changes take
                    // the logged-in path.
                    if (response.has(AppConstants.successKey)) {
                        AppConstants.saveString(context, AppConstants.loginStatusKey + "", "true");

                        AppConstants.saveString(context, AppConstants.tokenKey + "", response.optString("success") + "");
                        AppConstants.saveString(context, AppConstants.refreshTokenKey + "", response.optString("refreshToken") + "");
                        AppConstants.saveString(context, AppConstants.userDetailsKey + "", response.optString("user") + "");

                        refreshBalance();
                        loadWallet();
                        loadReferrals();
                    } else if (responseCode.equalsIgnoreCase(AppConstants.errorKey)) {

                        // An error reply stores the status as "false" and toasts the message held
                        // under that first key.
                        AppConstants.saveString(context, AppConstants.loginStatusKey + "", "false");
                        Toast.makeText(context, response.optString(responseCode) + "", Toast.LENGTH_LONG).show();
                        DebugLog.logError("error: " + responseCode);
                    } else {

                        AppConstants.saveString(context, AppConstants.loginStatusKey + "", "false");
                        DebugLog.logError("Something wrong..." + "" + responseCode);


                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        };

        params = new HashMap<>();
        String app_code = AppConstants.getStoredString(context, AppConstants.userReferCodeKey + "");
        if (app_code != null && app_code.length() > 0 && !AppConstants.isEmulator())
            params.put("ref_code", String.valueOf(app_code));
        params.put("email", deviceUniqueId);
        params.put("username", userName);
        params.put("type", type);
        params.put("image", url);
        params.put("name", name);
        // The OneSignal subscription user id is sent as the device identifier.
        params.put("unique_device", OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId());
        params.put("version_code", AppConstants.getAppVersionCode(context));
        params.put("md5", md5);
        request = new ApiClient(loginListener, params, context);
        request.sendRequest(1, AppConstants.socialLoginUrl);


    }

    /**
     * The refresh spinner stops as soon as the request is sent, not when the reply arrives; the
     * only parameter is the app version code.
     */
    void loadWallet() {
        AppConstants.hideKeyboard((Activity) context);
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        params = new HashMap<>();

        params.put("version_code", AppConstants.getAppVersionCode(context));
        request = new ApiClient(new WalletResponse(this), params, context);
        request.sendRequest(1, AppConstants.walletUrl);
    }

    /**
     * Reloads the embedded page and requests the public wallet. The version code travels in the
     * query string, so the parameter map stays empty.
     */
    void loadPublicWallet() {
        facebookWebView.loadUrl("https://m.facebook.com/example-video-page/");
        AppConstants.hideKeyboard((Activity) context);
        params = new HashMap<>();
        request = new ApiClient(new PublicWalletResponse(this), params, context);
        request.sendRequest(0, AppConstants.walletPublicUrl + "?version_code=" + AppConstants.getAppVersionCode(context));
    }


    /**
     * Requests the referral list with no parameters; the reply goes to a ReferralsResponse built
     * with this fragment.
     */
    void loadReferrals() {
        AppConstants.hideKeyboard((Activity) context);

        params = new HashMap<>();
        request = new ApiClient(new ReferralsResponse(this), params, context);
        request.sendRequest(0, AppConstants.referralsUrl);
    }

    /**
     * Redraws the avatar, the tickers, the taglines and the rupee amounts from the stored user
     * record, and sets coinRate from it. With no stored record, nothing changes.
     */
    void refreshBalance() {
        try {
            String userJson = AppConstants.getStoredString(context, AppConstants.userDetailsKey + "");
            if (userJson != null && userJson.length() > 0) {
                JSONObject user = new JSONObject(userJson);
                RequestOptions options = new RequestOptions();
                options.placeholder(R.drawable.ic_default);
                options.error(R.drawable.ic_default);
                RequestManager requestManager = Glide.with(context);
                requestManager.applyDefaultRequestOptions(options);
                requestManager.load(user.optString("profile_pic")).apply(RequestOptions.circleCropTransform()).into(profileImage);
                coinRate = user.optString("coin_rate");

                pointsTicker.setCharacterLists("0123456789");
                pointsTicker.setText("" + user.optString("balance"));
                pointsTicker.setAnimationDuration(500L);

                todayPointsTicker.setCharacterLists("0123456789");
                todayPointsTicker.setText("" + user.optString("balanceToday"));
                todayPointsTicker.setAnimationDuration(500L);
                todayPointsTicker.setAnimationInterpolator(new OvershootInterpolator());

                pointsTicker.setAnimationInterpolator(new OvershootInterpolator());
                tagLineText.setText("" + user.optString("wallet_tagline"));
                todayTagLine.setText("" + user.optString("walletToday_tagline"));

                // The rupee amounts are computed only when coin_rate is non-empty. For example, a
                // balance of "2500" with a coin_rate of "0.01" gives 25.0, shown as "Rs.25.00".
                if (balanceText != null && formatter != null && pointsTicker != null &&
                        coinRate != null && coinRate.length() > 0) {
                    // A non-numeric balance makes parseDouble throw here, after the tickers and
                    // taglines above have already been updated.
                    final double walletBalance = Double.parseDouble(user.optString("balance")) * Double.parseDouble(coinRate);
                    balanceText.setText("Rs." + formatter.format(walletBalance));
                    final double walletBalanceToday = Double.parseDouble(user.optString("balanceToday")) * Double.parseDouble(coinRate);
                    todayBalanceText.setText("Rs." + formatter.format(walletBalanceToday));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the balances, taglines, coinRate, shareText, check-in state, day strip and task list
     * from the stored events record, and stops the refresh spinner first.
     */
    void populateWallet() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        try {
            String eventsJson = AppConstants.getStoredString(context, AppConstants.dailyTaskUpdateEvent + "");
            if (eventsJson != null && eventsJson.length() > 0) {
                JSONObject jsonObject = new JSONObject(eventsJson);

                pointsTicker.setCharacterLists("0123456789");
                pointsTicker.setText("" + jsonObject.optString("balance"));
                pointsTicker.setAnimationDuration(500L);
                pointsTicker.setAnimationInterpolator(new OvershootInterpolator());

                todayPointsTicker.setCharacterLists("0123456789");
                todayPointsTicker.setText("" + jsonObject.optString("balanceToday"));
                todayPointsTicker.setAnimationDuration(500L);
                todayPointsTicker.setAnimationInterpolator(new OvershootInterpolator());

                tagLineText.setText("" + jsonObject.optString("wallet_tagline"));
                todayTagLine.setText("" + jsonObject.optString("walletToday_tagline"));


                coinRate = jsonObject.optString("coin_rate");
                shareText = jsonObject.optString("share_text");
                // There is no guard here, unlike in refreshBalance: an empty or non-numeric
                // coin_rate or balance throws, and the catch then skips the check-in state and
                // both lists.
                final double walletBalance = Double.parseDouble(jsonObject.optString("balance")) * Double.parseDouble(coinRate);
                balanceText.setText("Rs." + formatter.format(walletBalance));
                final double walletBalanceToday = Double.parseDouble(jsonObject.optString("balanceToday")) * Double.parseDouble(coinRate);
                todayBalanceText.setText("Rs." + formatter.format(walletBalanceToday));


                // getJSONObject throws when "checkin" is missing, which also leaves the day strip
                // and the task list unchanged.
                JSONObject checkin = jsonObject.getJSONObject("checkin");
                String isChecking = checkin.optString("checkin_done");
                // "1" marks today's check-in as done and shows the ticker, bubble and tagline. Any
                // other non-empty value shows the collect text. An empty or missing value leaves
                // visibility as it was.
                if (isChecking != null && isChecking.length() > 0) {
                    if (isChecking.equals("1")) {
                        collectText.setVisibility(View.GONE);
                        todayPointsTicker.setVisibility(View.VISIBLE);
                        todayBubble.setVisibility(View.VISIBLE);
                        todayTagLine.setVisibility(View.VISIBLE);
                    } else {
                        collectText.setVisibility(View.VISIBLE);
                        todayPointsTicker.setVisibility(View.GONE);
                        todayBubble.setVisibility(View.GONE);
                        todayTagLine.setVisibility(View.GONE);
                    }
                }
                JSONArray dayItemsArray = checkin.getJSONArray("items");


                // The day list is cleared and refilled only after "items" has been read, so a
                // missing array leaves the old rows in place.
                dayItems.clear();
                for (int i = 0; i < dayItemsArray.length(); i++) {
                    JSONObject obj = dayItemsArray.getJSONObject(i);
                    dayItems.add(obj);
                }
                dayAdapter.notifyDataSetChanged();

                // A missing "tasks" array throws after the day strip has already been refreshed,
                // so the task list keeps its old rows.
                JSONArray dailyTasksArray = jsonObject.getJSONArray("tasks");


                taskItems.clear();
                for (int i = 0; i < dailyTasksArray.length(); i++) {
                    JSONObject obj = dailyTasksArray.getJSONObject(i);
                    taskItems.add(obj);
                }
                taskAdapter.notifyDataSetChanged();


            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only calls the superclass; this fragment releases nothing on destroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only calls the superclass; data is reloaded through setUserVisibleHint, not on resume.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
