/*
 * Runs a full-screen, one-item-per-page video feed with two tabs, trending and following, plus a
 * countdown bonus and paid actions on each video. The adapter and the player view both hold the
 * single currentVideos list, and videoObjects holds each entry's JSON at the same index. Switching
 * tabs swaps the contents of these lists with per-tab copies, offsets and scroll positions.
 * loadVideos appends server pages when scrolling comes to rest near the end, and click and player
 * callbacks look up the first visible position in videoObjects. Sharing runs through a permission
 * check, DownloadTask and a share chooser, and the time spent away before onResume decides whether
 * a share bonus is requested.
 */
package com.dalnoria.earndailyapp.history;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.FacebookSdk;
import com.dalnoria.earndailyapp.Activity.Home;
import com.dalnoria.earndailyapp.Activity.ProfileView;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.VideoStatusApplication;
import com.dalnoria.earndailyapp.model.status.StatusItem;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.ApiClient;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.utils.VideoCallback;
import com.dalnoria.earndailyapp.utils.VideoPlayerRecyclerAdapter;
import com.dalnoria.earndailyapp.utils.VideoPlayerRecyclerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles clicks for its own views and for the per-item buttons (share, download, like, flag,
 * profile), which onClick matches by id but this class never binds itself. It also receives the
 * player's start, completion and error events through VideoCallback.
 */
public final class PopularFragment extends Fragment implements View.OnClickListener, VideoCallback {
    View rootView;
    Context context;

    VideoPlayerRecyclerAdapter videoAdapter;
    LinearLayoutManager layoutManager;
    VideoPlayerRecyclerView playerView;

    /**
     * Holds one JSON object for each entry of currentVideos, in the same order, so a list position
     * from the layout manager can index either one. Ad entries hold an object whose id, title,
     * image and video are all "Ads".
     */
    List<JSONObject> videoObjects = new ArrayList<>();
    /**
     * Set only by setUserVisibleHint. onResume restarts playback only while this is true.
     */
    private boolean isVisibleToUser;
    /**
     * Reassigned by several paths to the app folder under the external storage root. DownloadTask
     * and the cancel listener build the target file path from it.
     */
    File downloadDir;
    /**
     * Paging cursor for the tab now showing. loadVideos sends it as "offset" and replaces it with
     * the server's value, and switchTab swaps it with the per-tab copies below.
     */
    String offset = "0";
    /**
     * File name shared by the click handlers, DownloadTask and the progress dialog's cancel
     * listener. It must hold the title-based name before a task starts, because the task writes to
     * that name and a cancel deletes it.
     */
    String videoFileName = "";
    /**
     * Id of the item most recently chosen for download or share. onResume sends it later as
     * "post_id" with the share bonus request.
     */
    String videoId;

    /**
     * Saved cursors for whichever tab is hidden. switchTab writes the outgoing tab's cursor here
     * and reads the incoming one back into offset.
     */
    String followingOffset = "0";
    String trendingOffset = "0";
    /**
     * Read by DownloadTask.onPostExecute: true opens the share chooser, false only reports that
     * the file was saved.
     */
    boolean shareAfterDownload = true;
    /**
     * First visible position saved when a tab is left, and used to scroll back when it is shown
     * again.
     */
    int followingScroll = 0;
    int trendingScroll = 0;
    /**
     * Refreshed from the stored login status by loadVideos, onRewardCollected and onResume, and
     * read by switchTab and the empty-feed handling.
     */
    boolean isLoggedIn = false;
    /**
     * True while the trending tab is shown. It chooses the feed URL and which saved state
     * switchTab stores and restores.
     */
    boolean showingTrending = true;
    /**
     * Set after a freshly downloaded video is handed to the share chooser. onPause then starts
     * counting time away, and onResume consumes the flag.
     */
    boolean shareInProgress = false;


    // Reward Timer
    RelativeLayout collectLayout;
    /**
     * Created on each bonus collection that happens without an interstitial. Its click listener
     * dismisses it.
     */
    DialogFragment bonusDialog;
    CircleImageView clockImage;
    TextView timerText;
    /**
     * Bonus amount shown as "+N" once the countdown ends. It comes from the stored points value,
     * or "5" when that is empty.
     */
    String rewardAmount;
    /**
     * Shake animation on the collect button, built anew each time the bonus becomes collectable.
     */
    ObjectAnimator rotateAnimator;
    RelativeLayout topTabsLayout, loginLayout, followLayout;
    Button exploreButton;
    // Top Tabs
    TextView followingTab, trendingTab;

    /**
     * Shared by all server calls. Each request replaces the callback, the parameter map and the
     * client, so only local copies stay with a request.
     */
    ResponseCallback<String> responseCallback;
    ApiClient apiRequest;
    Map<String, String> params;

    // For time based reward
    long watchMillis = 0;
    /**
     * Posts timerRunnable repeatedly while a share is in progress, and is cleared in onResume and
     * onDestroy.
     */
    Handler handler = new Handler();
    /**
     * The away-time counter advances in 5000 ms steps, so seconds moves through 0, 5, 10 and so
     * on. It takes four ticks, 20000 ms, to reach the 20 s needed for the share bonus. seconds
     * wraps each minute: 65000 ms gives minutes 1, seconds 5, so onResume compares watchMillis.
     */
    int tickIntervalMs = 5000;
    /**
     * Assigned inside onPause so the runnable can repost itself through this field.
     */
    Runnable timerRunnable;
    /**
     * Derived from watchMillis on each tick and used only for logging.
     */
    long minutes;
    int seconds;

    // PERFECT PAGGING
    boolean isLoading = false;
    /**
     * Set by onScrolled once the last visible item is within three of the end. Only the idle
     * handler clears it, after it has started a page load.
     */
    boolean isNearEnd = false;

    /**
     * Built in onCreateView and driven by DownloadTask. Cancelling it cancels the task and deletes
     * the partly written file.
     */
    ProgressDialog progressDialog;
    /**
     * Latest download task, kept so the progress dialog's cancel listener can cancel it.
     */
    DownloadTask downloadTask;

    // Ads on scroll integration init
    int adScrollCounter = 3;
    // Data Stuff
    List<StatusItem> pageVideos = new ArrayList<>();
    /**
     * The same list instance is given to the player view and the adapter in onCreateView. Tab
     * switches and page loads change its contents in place and never assign a new list.
     */
    ArrayList<StatusItem> currentVideos;
    /**
     * Per-tab copies of currentVideos, filled when their tab is left and copied back when it is
     * shown.
     */
    ArrayList<StatusItem> followingVideos;
    ArrayList<StatusItem> trendingVideos;


    /**
     * Flips between tabs in a fixed order: stop the player, save the outgoing tab's items, cursor
     * and scroll position, copy the incoming tab's saved items into currentVideos, then rebuild
     * videoObjects and refresh the adapter. For example, leaving trending with 12 items at
     * position 4 saves those 12, the cursor and 4. Returning later restores all three and scrolls
     * to item 4.
     */
    private void switchTab() {
        followLayout.setVisibility(View.GONE);

        // showingTrending still holds the old tab here, so true means the move is to following.
        if (showingTrending) {
            // SWITCHING TO FOLLOWING TAB ----
            followingTab.setTypeface(null, Typeface.BOLD);
            trendingTab.setTypeface(null, Typeface.NORMAL);
            showingTrending = false;

            // Stopped before the list changes, so the player does not keep running for an item
            // that is about to move or vanish.
            if (playerView != null) {
                playerView.stopPlayer();
            }
            // 1. Save current trending state
            trendingVideos.clear();
            // Copied one element at a time because currentVideos is the instance the adapter and
            // player hold. Assigning a new list to the field would leave them showing the old one.
            for (int i = 0; i < currentVideos.size(); i++) {
                trendingVideos.add(currentVideos.get(i));
            }
            trendingOffset = offset;
            // This gives -1 when nothing is laid out, and the restore below skips any position
            // that is not above 0.
            trendingScroll = layoutManager.findFirstVisibleItemPosition();

            // 2. Restore following state
            currentVideos.clear();
            for (int i = 0; i < followingVideos.size(); i++) {
                currentVideos.add(followingVideos.get(i));
            }
            offset = followingOffset;

            // A logged-out user gets the login prompt instead of a request. A logged-in user with
            // no saved following items loads the first page from the saved following cursor.
            if (!isLoggedIn) {
                loginLayout.setVisibility(View.VISIBLE);
            } else if (currentVideos.size() == 0) {
                loadVideos();
            }
        } else {
            // SWITCHING TO TRENDING TAB ----
            loginLayout.setVisibility(View.GONE);
            followingTab.setTypeface(null, Typeface.NORMAL);
            trendingTab.setTypeface(null, Typeface.BOLD);
            showingTrending = true;

            if (playerView != null) {
                playerView.stopPlayer();
            }
            // 1. Save current following state
            followingVideos.clear();
            for (int i = 0; i < currentVideos.size(); i++) {
                followingVideos.add(currentVideos.get(i));
            }
            followingOffset = offset;
            followingScroll = layoutManager.findFirstVisibleItemPosition();

            // 2. Restore trending state
            currentVideos.clear();
            for (int i = 0; i < trendingVideos.size(); i++) {
                currentVideos.add(trendingVideos.get(i));
            }
            offset = trendingOffset;

            // Trending loads without any login check whenever its saved list is empty.
            if (currentVideos.size() == 0) {
                loadVideos();
            }
        }
        // videoObjects lines up with the entries now in currentVideos again.
        videoObjects.clear();
        // Rebuilt from each item's metadata so that positions line up with the restored
        // currentVideos.
        for (int i = 0; i < currentVideos.size(); i++) {
            videoObjects.add(currentVideos.get(i).metadata);
        }

        videoAdapter.notifyDataSetChanged();

        // Restoring and autoplay are skipped when the restored tab has no items yet. In that case
        // the page load started above begins playback once its response arrives.
        if (videoAdapter.getItemCount() > 0) {
            int scrollPos = showingTrending ? trendingScroll : followingScroll;
            if (scrollPos > 0) {
                // Position 0 needs no scroll, because a list whose contents were just replaced
                // shows it anyway.
                layoutManager.scrollToPosition(scrollPos);
            }
            // Posted with a 100 ms delay so playVideo runs on a later pass, after the scroll
            // request and the adapter refresh have been handled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playerView.playVideo(false);
                }
            }, 100);
        }
    }

    /**
     * Drives the countdown on the collect button from four stored strings. If the collect flag is
     * "1", the button shows "+amount" and shakes at once. Otherwise the countdown starts from the
     * saved remaining seconds if any, else from the stored full length (120 on first run). Each
     * tick saves what is left, so reopening the screen resumes the count: a stored last value of
     * "45" restarts at 00:45 rather than at the full length.
     */
    private void startRewardTimer() {
        String lastValue = AppConstants.getStoredString(context, AppConstants.intradayLastKey);
        rewardAmount = AppConstants.getStoredString(context, AppConstants.intradayPointsKey);
        String intradayTime = AppConstants.getStoredString(context, AppConstants.intradayTimeKey);
        String intradayCollect = AppConstants.getStoredString(context, AppConstants.intradayCollectKey);

        if (rewardAmount.equalsIgnoreCase("")) {
            rewardAmount = "5";
        }

        // The bonus is already earned, so no countdown is started and the method returns early.
        if (intradayCollect.equalsIgnoreCase("1")) {
            timerText.setText("    +" + rewardAmount + "  ");
            // Each run sweeps through 0, 20, 0, -20, 0 degrees in 100 ms. A repeat count of 20
            // gives 21 runs, about 2.1 seconds of shaking.
            rotateAnimator = ObjectAnimator.ofFloat(collectLayout, "rotation", 0f, 20f, 0f, -20f, 0f);
            rotateAnimator.setRepeatCount(20);
            rotateAnimator.setDuration(100);
            rotateAnimator.start();
            return;
        }

        int counterSeconds;
        // First run: 120 seconds is stored as the full length, so later runs read it back.
        if (intradayTime.equalsIgnoreCase("")) {
            counterSeconds = 120;
            AppConstants.saveString(context, AppConstants.intradayTimeKey, "120");
        } else {
            // The stored value must be a plain decimal integer. parseInt throws
            // NumberFormatException for anything else, and nothing here catches it.
            counterSeconds = Integer.parseInt(intradayTime);
        }

        // A saved remaining time overrides the full length, which is how an interrupted countdown
        // continues where it stopped.
        if (!lastValue.equalsIgnoreCase("")) {
            counterSeconds = Integer.parseInt(lastValue);
        }

        // The total is counterSeconds * 1000 ms with a 1000 ms tick, so 120 gives about 120 ticks.
        new CountDownTimer(counterSeconds * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Whole seconds, rounded down: 83500 ms left gives 83, which shows as 01:23.
                long secondsUntil = millisUntilFinished / 1000;
                DebugLog.logError("INTRA seconds remaining: " + String.valueOf(secondsUntil));
                AppConstants.saveString(context, AppConstants.intradayLastKey, String.valueOf(secondsUntil));
                // Hours are dropped: 3725 seconds left gives (3725 % 3600) / 60 = 2 and 3725 % 60
                // = 5, so the label reads 02:05.
                long minutesLeft = (secondsUntil % 3600) / 60;
                long secondsLeft = secondsUntil % 60;
                String timeString = String.format("%02d:%02d", minutesLeft, secondsLeft);
                timerText.setText("    " + timeString + "  ");
            }

            @Override
            public void onFinish() {
                timerText.setText("    +" + rewardAmount + "  ");
                AppConstants.saveString(context, AppConstants.intradayLastKey, "");
                AppConstants.saveString(context, AppConstants.intradayCollectKey, "1");
                rotateAnimator = ObjectAnimator.ofFloat(collectLayout, "rotation", 0f, 20f, 0f, -20f, 0f);
                rotateAnimator.setRepeatCount(20);
                rotateAnimator.setDuration(100);
                rotateAnimator.start();
            }
        }.start();
    }

    /**
     * Requests the next page for the tab showing, with the current cursor. The response callback
     * appends the page to currentVideos and videoObjects, updates the cursor, and starts playback
     * or shows the login or follow prompt when the feed is empty. isLoading stays true until a
     * response arrives, which keeps the scroll listener from requesting the same page twice.
     */
    public void loadVideos() {
        // Read login status
        String loginStatus = AppConstants.getStoredString(context, AppConstants.loginStatusKey + "");
        // Logged in only when a stored status exists and parses as true, ignoring case. Any other
        // text counts as logged out.
        if (loginStatus != null && loginStatus.length() != 0 && Boolean.parseBoolean(loginStatus)) {
            isLoggedIn = true;
        } else {
            isLoggedIn = false;
        }

        loginLayout.setVisibility(View.GONE);
        followLayout.setVisibility(View.GONE);

        isLoading = true;
        // Records the tab that made the request, so the callback can tell whether the user has
        // switched tabs since.
        final boolean forTrending = showingTrending;
        responseCallback = new ResponseCallback() {
            @Override
            public void onResponse(Object msg) {
                String resp = (String) msg;
                try {
                    // Cleared before the tab check, so a response that is dropped still allows the
                    // next page to load.
                    isLoading = false;
                    // A page asked for by the other tab, before a switch, is dropped.
                    if (forTrending != showingTrending) return;
                    JSONObject fullResponse = new JSONObject(resp);
                    DebugLog.logError("Responce: " + fullResponse);

                    // A response without the success key is silent when it carries the error key,
                    // and shows a toast otherwise. Neither list changes.
                    if (!fullResponse.has(AppConstants.successKey)) {
                        if (fullResponse.has(AppConstants.errorKey)) return;
                        Toast.makeText(context, "Something wrong...", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONArray jsonArray = fullResponse.getJSONArray(AppConstants.successKey);
                        // optString yields "" when the response has no offset, and that empty
                        // string is what the next request sends.
                        offset = fullResponse.optString("offset");

                        pageVideos.clear();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject videoObject = jsonArray.getJSONObject(i);

                            // Each array element adds exactly one entry to pageVideos and one to
                            // videoObjects, which keeps the two lists' indices matched. An element
                            // with is_ad = 1 becomes an ad entry, whose id "Ads" the scroll
                            // handler checks to hide the tabs and the reward button.
                            int isAd = videoObject.optInt("is_ad");
                            if (isAd == 1) {
                                JSONObject adDummy = new JSONObject();
                                adDummy.put("id", "Ads");
                                adDummy.put("title", "Ads");
                                adDummy.put("image", "Ads");
                                adDummy.put("video", "Ads");
                                pageVideos.add(new StatusItem(adDummy, "Ads", "Ads", "Ads"));
                                videoObjects.add(adDummy);
                            } else {
                                videoObjects.add(videoObject);
                                pageVideos.add(new StatusItem(videoObject,
                                        "video/mp4",
                                        "" + videoObject.optString("video"),
                                        videoObject.optString("image")));
                            }
                        }

                        // ADD NEW DATA TO CURRENT LIST (adapter looks here)
                        for (int i = 0; i < pageVideos.size(); i++) {
                            // Pages are appended, not replaced, so the feed grows with each
                            // request until a tab switch or a reload swaps the contents.
                            currentVideos.add(pageVideos.get(i));
                        }

                        videoAdapter.notifyDataSetChanged();

                        // An empty trending feed shows nothing. An empty following feed shows the
                        // login prompt to logged-out users and the follow prompt to logged-in
                        // ones.
                        if (videoAdapter.getItemCount() <= 0) {
                            if (showingTrending) return;
                            if (!isLoggedIn) {
                                followLayout.setVisibility(View.GONE);
                                loginLayout.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                followLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Starts playing after one second whenever the feed has items. This
                            // runs after every page, not only the first.
                            int delay = 1000;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playerView.playVideo(false);
                                }
                            }, delay);
                            followLayout.setVisibility(View.GONE);
                        }

                        loginLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Parse failures are logged and swallowed. isLoading was already cleared, so
                    // scrolling can still trigger another try.
                    e.printStackTrace();
                }
            }
        };

        // A new map per request, because the report, like and bonus calls also replace params.
        params = new HashMap<>();
        params.put("offset", "" + offset);
        apiRequest = new ApiClient(responseCallback, params, context);
        // Both feeds use the same request mode and the same "offset" parameter. Only the URL
        // differs.
        if (showingTrending) {
            apiRequest.sendRequest(1, AppConstants.videosUrl);
        } else {
            apiRequest.sendRequest(1, AppConstants.followingVideosUrl);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets up the dialog, views, lists and adapter in dependency order. loadVideos and
        // startRewardTimer come last because they use the layouts, lists and adapter created here.
        rootView = inflater.inflate(R.layout.fragment_popular_new, container, false);
        this.context = getActivity();

        ((FragmentActivity) context).getWindow().setStatusBarColor(getResources().getColor(R.color.statusbar));
        // Keeps the screen on for as long as the host activity's window carries this flag, so
        // playback is not cut off by the screen timeout.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Starts indeterminate. DownloadTask switches it to a 0 to 100 bar with its first progress
        // update.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Downloading...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(true);
        // Cancelling the dialog cancels the running task, then deletes whatever part of
        // downloadDir/videoFileName was written. The dialog is shown only from
        // DownloadTask.onPreExecute, so downloadTask is set whenever this listener can run.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                downloadTask.cancel(true);
                // Delete created file if cancelled
                try {
                    downloadDir = new File(Environment.getExternalStorageDirectory(), AppConstants.appName);
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }
                    File file = new File(downloadDir + "/" + videoFileName);
                    if (file.exists()) {
                        file.delete();
                        DebugLog.logError("File Deleted: " + downloadDir + "/" + videoFileName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        topTabsLayout = (RelativeLayout) rootView.findViewById(R.id.rlTopTabs);
        loginLayout = (RelativeLayout) rootView.findViewById(R.id.rlLogin);
        followLayout = (RelativeLayout) rootView.findViewById(R.id.rlFollow);
        exploreButton = (Button) rootView.findViewById(R.id.btnExplore);
        clockImage = (CircleImageView) rootView.findViewById(R.id.imgClock);
        collectLayout = (RelativeLayout) rootView.findViewById(R.id.btnCollectIntraday);
        timerText = (TextView) rootView.findViewById(R.id.txtTimer);

        followingTab = rootView.findViewById(R.id.txtFollowing);
        trendingTab = rootView.findViewById(R.id.txtTrending);

        // The tab labels, explore button and the three parts of the collect control all go through
        // onClick.
        followingTab.setOnClickListener(this);
        trendingTab.setOnClickListener(this);

        exploreButton.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        timerText.setOnClickListener(this);
        clockImage.setOnClickListener(this);


        playerView = rootView.findViewById(R.id.recycler_view);

        // Snaps each fling to a single item, so the first visible position is the one on screen.
        // The click and player handlers use that position to find the current video.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(playerView);

        layoutManager = new LinearLayoutManager(getContext());
        playerView.setLayoutManager(layoutManager);

        // Preparing Data Holder
        currentVideos = new ArrayList<>();
        followingVideos = new ArrayList<>();
        trendingVideos = new ArrayList<>();

        // Adding Data to RecyclerView
        playerView.setMediaObjects(currentVideos);

        RequestOptions requestOptions = new RequestOptions()
                .placeholder(android.R.color.black)
                .error(android.R.color.black);

        // Glide is tied to the application context, not the fragment. Images show black while
        // loading and on error.
        RequestManager imageRequests = Glide.with(FacebookSdk.getApplicationContext());
        imageRequests.applyDefaultRequestOptions(requestOptions);
        // The fragment is passed to the adapter, and the per-item ids handled in onClick are not
        // bound anywhere else in this class.
        videoAdapter = new VideoPlayerRecyclerAdapter(currentVideos, imageRequests, this);
        videoAdapter.setTabMargin(true);

        playerView.setAdapter(videoAdapter);


        playerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // For example, with 10 items and item 7 the last visible, 7 + 3 >= 10 sets the
                // flag. The page load itself waits until scrolling stops.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                boolean nearEnd = (lastVisibleItem + 3) >= totalItemCount;

                if (totalItemCount > 0 && nearEnd) {
                    isNearEnd = true;
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Runs only once the list settles, so the ad count, paging and per-item controls
                // update once per swipe, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adScrollCounter++;
                    DebugLog.logError("SCROLL AD COUNTER: " + adScrollCounter);
                    // With the counter starting at 3, this is true at 6, 12, 18 and so on.
                    if (adScrollCounter % 6 == 0) {
                        String onScrollAdStatus = AppConstants.getStoredString(context, AppConstants.onScrollAdStatusKey);
                        // A missing ad setting counts as enabled.
                        if (onScrollAdStatus.equalsIgnoreCase("")) {
                            onScrollAdStatus = "1";
                        }

                        if (onScrollAdStatus.equalsIgnoreCase("1") && VideoStatusApplication.isInterstitialLoaded()) {
                            // The shared interstitial's listener is replaced each time it is
                            // shown. After it closes, a new ad is loaded for later use and the
                            // video resumes.
                            VideoStatusApplication.interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    //Reloading a new ad for future use
                                    VideoStatusApplication.interstitialAd.loadAd(new AdRequest.Builder().build());
                                    // Resume video when ad closed
                                    if (playerView != null) {
                                        playerView.startPlayer();
                                    }
                                }

                                @Override
                                public void onAdOpened() {
                                    // Pause video when ad displayed
                                    if (playerView != null) {
                                        playerView.stopPlayer();
                                    }
                                }
                            });
                            VideoStatusApplication.interstitialAd.show();
                        }
                    }


                    DebugLog.logError("Scroll idle " + isNearEnd);

                    // One load at a time: a request in flight blocks another, and clearing the
                    // flag afterwards means a further load needs another scroll near the end.
                    if (isNearEnd && !isLoading) {
                        loadVideos();
                        isNearEnd = false;
                    }

                    int position = layoutManager.findFirstVisibleItemPosition();

                    // A position of -1 (nothing visible) and an empty list both skip the check on
                    // the item's id.
                    if (videoObjects.size() != 0 && position >= 0 && position <= videoObjects.size()) {
                        JSONObject videoObject = videoObjects.get(position);
                        try {
                            String videoId = videoObject.optString("id");
                            // Ad placeholders hide the top tabs and the reward button. Normal items
                            // show both again.
                            if (videoId.equalsIgnoreCase("ads")) {
                                topTabsLayout.setVisibility(View.GONE);
                                collectLayout.clearAnimation();
                                collectLayout.setVisibility(View.GONE);
                            } else {
                                topTabsLayout.setVisibility(View.VISIBLE);
                                collectLayout.clearAnimation();
                                collectLayout.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });


        // The player reports start, completion and errors back to onVideoStarted, onVideoCompleted
        // and onVideoError.
        playerView.setOnVideoCallback(this);
        loadVideos();
        // Called after the views exist, because it writes to timerText and may animate
        // collectLayout.
        startRewardTimer();
        return rootView;
    }


    @Override
    public void onClick(View v) {
        Log.e("SOMETHING CLICKED ", "X");
        switch (v.getId()) {
            case R.id.ivShareVideo: {
                // When an interstitial is ready, shareVideo runs only after it closes. Otherwise
                // it runs at once.
                if (VideoStatusApplication.isInterstitialLoaded()) {
                    VideoStatusApplication.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            //Reloading a new ad for future use
                            VideoStatusApplication.interstitialAd.loadAd(new AdRequest.Builder().build());
                            shareVideo();
                        }
                    });
                    VideoStatusApplication.interstitialAd.show();
                } else {
                    shareVideo();
                }
            }
            break;
            case R.id.ivDonwload: {
                // Checks whether the file already exists before any ad, so a video that is already
                // saved shows "Already downloaded" without an interstitial. downloadVideo repeats
                // the same lookup after permission is granted.
                int position = layoutManager.findFirstVisibleItemPosition();
                if (videoObjects.size() != 0 && position >= 0 && position <= videoObjects.size()) {
                    shareAfterDownload = false;
                    JSONObject videoObject = videoObjects.get(position);
                    // This URL value is overwritten a few lines below by the title-based file
                    // name.
                    videoFileName = videoObject.optString("video");
                    videoId = videoObject.optString("id");

                    downloadDir = new File(Environment.getExternalStorageDirectory(), AppConstants.appName);
                    if (!downloadDir.exists()) {
                        downloadDir.mkdirs();
                    }

                    videoFileName = videoFileNameFor(videoObject.optString("title"));
                    File file = new File(downloadDir + "/" + videoFileName);

                    if (!file.exists()) {
                        if (VideoStatusApplication.isInterstitialLoaded()) {
                            VideoStatusApplication.interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    // Reloading a new ad for future use
                                    VideoStatusApplication.interstitialAd.loadAd(new AdRequest.Builder().build());
                                    downloadVideo();
                                }
                            });
                            VideoStatusApplication.interstitialAd.show();
                        } else {
                            downloadVideo();
                        }
                    } else {
                        Toast.makeText(context, "Already downloaded ", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;

            case R.id.btnCollectIntraday:
            case R.id.txtTimer:
            // The collect button, its timer label and the clock image all run this same handler.
            case R.id.imgClock: {
                Log.e("VDZ", " TRY Collect");
                String intradayCollect = AppConstants.getStoredString(context, AppConstants.intradayCollectKey);
                // Works only while the collect flag is "1". Taps during the countdown only log.
                if (intradayCollect.equalsIgnoreCase("1")) {
                    // Reward is available to collect
                    if (VideoStatusApplication.isInterstitialLoaded()) {
                        VideoStatusApplication.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                // Reloading a new ad for future use
                                VideoStatusApplication.interstitialAd.loadAd(new AdRequest.Builder().build());
                                // After ad closed collected
                                onRewardCollected();
                                Toast.makeText(context, "Bonus collected!", Toast.LENGTH_LONG).show();
                            }
                        });
                        VideoStatusApplication.interstitialAd.show();
                    } else {
                        // Else just collect standard reward
                        // Create an Object ItemClickListener for dialog button which just has a dismiss task
                        try {
                            ItemClickListener clickListener = new ItemClickListener() {
                                @Override
                                public void onItemClick(View v, int pos) {
                                    bonusDialog.dismiss();
                                }
                            };

                            // Shown with a dismiss-only listener as a confirmation. Any earlier
                            // fragment tagged "dialog" is removed in the same transaction, and the
                            // transaction goes on the back stack.
                            bonusDialog = new AdDialogFragment(clickListener, "Bonus Collected!");
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            Fragment previous = getFragmentManager().findFragmentByTag("dialog");
                            if (previous != null) {
                                fragmentTransaction.remove(previous);
                            }
                            fragmentTransaction.addToBackStack(null);
                            // Create and show the dialog.
                            bonusDialog.show(fragmentTransaction, "Adsdialog");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // After collecting bonus
                        onRewardCollected();
                    }
                } else {
                    DebugLog.logError(" Collect 0");
                }

            }
            break;
            case R.id.ivFlag: {
                // Opens a report dialog and pauses playback. Dismissal by either submit or close
                // restarts the player through the dismiss listener.
                try {
                    // Prepare dialog
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setContentView(R.layout.dialog_flag);

                    RelativeLayout closeWindow = (RelativeLayout) dialog.findViewById(R.id.rlClose);
                    Button submitButton = (Button) dialog.findViewById(R.id.submit);
                    final Spinner spinner = (Spinner) dialog.findViewById(R.id.spinReportType);
                    final EditText editText = (EditText) dialog.findViewById(R.id.txtBody);

                    submitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position is read at submit time, so the report goes to the video
                            // on screen when the user submits.
                            int position = layoutManager.findFirstVisibleItemPosition();
                            if (videoObjects.size() != 0 && position >= 0 && position <= videoObjects.size()) {
                                JSONObject videoObject = videoObjects.get(position);

                                try {
                                    // getString throws when the item has no id. The catch then
                                    // skips the request, but the dialog is still dismissed.
                                    String videoId = videoObject.getString("id");
                                    String type = spinner.getSelectedItem().toString().toLowerCase();
                                    String comment = editText.getText().toString();

                                    responseCallback = new ResponseCallback() {
                                        @Override
                                        public void onResponse(Object msg) {
                                            String resp = (String) msg;
                                            try {
                                                // Any reply, success or error, shows the thank-you
                                                // toast before the JSON is parsed.
                                                Toast.makeText(context, "Thanks for reporting video. We will take a look at report.", Toast.LENGTH_LONG).show();
                                                JSONObject fullResponse = new JSONObject(resp);
                                                DebugLog.logError("Responce: " + fullResponse);

                                                if (!fullResponse.has(AppConstants.successKey)) {
                                                    if (fullResponse.has(AppConstants.errorKey)) return;
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    params = new HashMap<>();
                                    params.put("videoId", String.valueOf(videoId));
                                    params.put("type", String.valueOf(type));
                                    params.put("comment", String.valueOf(comment));
                                    apiRequest = new ApiClient(responseCallback, params, context);
                                    apiRequest.sendRequest(1, AppConstants.reportVideoUrl);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                // With no valid item to report, the same thank-you toast shows and
                                // no request is sent.
                                Toast.makeText(context, "Thanks for reporting video. We will take a look at report.", Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        }
                    });
                    closeWindow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            playerView.startPlayer();
                        }
                    });

                    dialog.show();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Stops the player right after the dialog is shown. The dismiss listener undoes
                // this.
                playerView.stopPlayer();
            }
            break;
            case R.id.ivLike: {
                // Toggles the like state in the JSON and the icon tint first, then tells the
                // server. For example, liked 0 with likes 12 becomes liked 1 with likes 13 and
                // sends "like". The reply is only logged, so the local change stays whatever the
                // server answers.
                int position = layoutManager.findFirstVisibleItemPosition();
                if (videoObjects.size() != 0 && position >= 0 && position <= videoObjects.size()) {
                    JSONObject videoObject = videoObjects.get(position);
                    try {
                        String videoId = videoObject.optString("id");
                        int liked = videoObject.optInt("liked");
                        int likes = videoObject.optInt("likes");

                        String action;
                        if (liked == 0) {
                            action = "like";
                            liked = 1;
                            likes += 1;
                            ((ImageView) v).setColorFilter(getResources().getColor(R.color.colorPrimary));
                        } else {
                            action = "dislike";
                            liked = 0;
                            likes -= 1;
                            ((ImageView) v).setColorFilter(getResources().getColor(R.color.white));
                        }

                        videoObject.put("liked", liked);
                        videoObject.put("likes", likes);
                        // put already changed this object in place. set stores the same reference
                        // back at its position.
                        videoObjects.set(position, videoObject);

                        responseCallback = new ResponseCallback() {
                            @Override
                            public void onResponse(Object msg) {
                                String resp = (String) msg;
                                try {
                                    JSONObject fullResponse = new JSONObject(resp);
                                    DebugLog.logError("Responce: " + fullResponse);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        params = new HashMap<>();
                        params.put("videoId", String.valueOf(videoId));
                        params.put("action", action);
                        apiRequest = new ApiClient(responseCallback, params, context);
                        apiRequest.sendRequest(1, AppConstants.videoActionUrl);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            break;
            case R.id.rlProfileIcon: {
                int position = layoutManager.findFirstVisibleItemPosition();
                String profileName = "";
                String userId = "";
                // Ad entries and items without a uid leave userId empty, and the check below then
                // opens nothing.
                if (videoObjects.size() != 0 && position >= 0 && position <= videoObjects.size()) {
                    JSONObject videoObject = videoObjects.get(position);
                    try {
                        userId = videoObject.optString("uid");
                        profileName = videoObject.optString("username");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!userId.equalsIgnoreCase("")) {
                    /// Intent to profile screen
                    Intent intent = new Intent(context, ProfileView.class);
                    intent.putExtra("name", profileName);
                    intent.putExtra("uid", userId);
                    // The profile screen gets the poster's name and uid as "name" and "uid"
                    // extras.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
                }
            }
            break;

            case R.id.btnExplore: {
                ((Home) getActivity()).viewPager.setCurrentItem(0);
            }
            break;
            // A tap on the tab already showing changes nothing.
            case R.id.txtFollowing:
                if (showingTrending) switchTab();
                break;
            case R.id.txtTrending:
                if (!showingTrending) switchTab();
                break;
        }
    }

    // When reward is collected reset timer
    public void onRewardCollected() {
        // Start rotating clock
        Animation animation = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.rotate_anim);
        clockImage.startAnimation(animation);
        // Zoom effect on timer
        final Animation zoomIn = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.zoom_in);
        final Animation zoomOut = AnimationUtils.loadAnimation(FacebookSdk.getApplicationContext(), R.anim.zoom_out);
        // zoomOut starts when zoomIn ends, so the button grows and then shrinks back.
        zoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                collectLayout.startAnimation(zoomOut);
            }

        });
        collectLayout.startAnimation(zoomIn);

        String intradayCollect = AppConstants.getStoredString(context, AppConstants.intradayCollectKey);
        // No bonus is pending, so nothing is reset or claimed.
        if (!intradayCollect.equalsIgnoreCase("1")) return;
        // Reset collect parameter
        AppConstants.saveString(context, AppConstants.intradayCollectKey, "");
        // Restart the timer
        startRewardTimer();

        String loginStatus = AppConstants.getStoredString(context, AppConstants.loginStatusKey + "");
        if (loginStatus != null && loginStatus.length() != 0 && Boolean.parseBoolean(loginStatus)) {
            isLoggedIn = true;
        } else {
            isLoggedIn = false;
        }

        // The claim is sent only for a logged-in user, with an empty parameter map, and its reply
        // is ignored.
        if (isLoggedIn) {
            ResponseCallback responseCallback = new ResponseCallback() {
                @Override
                public void onResponse(Object msg) {
                }
            };

            params = new HashMap<>();
            apiRequest = new ApiClient(responseCallback, params, context);
            apiRequest.sendRequest(1, AppConstants.collectIntradayBonusUrl);
        }
    }

    /**
     * Builds the saved file name from the title by adding ".mp4", then replacing spaces, forward
     * slashes and backslashes with underscores. For example, "My clip/part 2" becomes
     * "My_clip_part_2.mp4", so the name stays a single path segment.
     */
    private static String videoFileNameFor(String title) {
        String name = title + ".mp4";
        return name.replace(" ", "_").replace('/', '_').replace('\\', '_');
    }

    /**
     * Asks for storage write permission through Dexter, then looks up the video on screen again
     * and starts a DownloadTask for its URL, unless the file already exists. A permanent denial
     * shows a toast, an ordinary denial does nothing, and the rationale callback continues the
     * request without showing any explanation.
     */
    void downloadVideo() {
        try {
            Dexter.withActivity(getActivity())
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            int position = layoutManager.findFirstVisibleItemPosition();
                            if (videoObjects.size() != 0 && position >= 0 && position <= videoObjects.size()) {
                                // Cleared so that onPostExecute only reports "Saved!" and does not
                                // open the share chooser.
                                shareAfterDownload = false;

                                final JSONObject videoObject = videoObjects.get(position);
                                videoFileName = videoObject.optString("video");
                                videoId = videoObject.optString("id");

                                downloadDir = new File(Environment.getExternalStorageDirectory(), AppConstants.appName);
                                if (!downloadDir.exists()) {
                                    downloadDir.mkdirs();
                                }

                                String title = videoObject.optString("title");
                                videoFileName = videoFileNameFor(title);
                                File file = new File(downloadDir + "/" + videoFileName);

                                if (!file.exists()) {
                                    DebugLog.logError("Not Exitst");
                                    downloadTask = new DownloadTask(context);
                                    // A String array is passed as execute's varargs array itself,
                                    // which is why doInBackground can cast its params back to
                                    // String[].
                                    downloadTask.execute(new String[]{videoObject.optString("video")});
                                } else {
                                    Toast.makeText(context, "Already downloaded ", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            // check for permanent denial of permission
                            if (response.isPermanentlyDenied()) {
                                Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Follows the same permission and lookup path as downloadVideo, but marks the download for
     * sharing. A file that already exists is shared at once without setting shareInProgress, so
     * only a share that needed a fresh download is timed for the share bonus.
     */
    void shareVideo() {
        try {
            Dexter.withActivity(getActivity())
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            int position = layoutManager.findFirstVisibleItemPosition();
                            if (videoObjects.size() != 0 && position >= 0 && position <= videoObjects.size()) {
                                shareAfterDownload = true;
                                final JSONObject videoObject = videoObjects.get(position);
                                videoId = videoObject.optString("id");
                                videoFileName = videoObject.optString("video");

                                downloadDir = new File(Environment.getExternalStorageDirectory(), AppConstants.appName);
                                if (!downloadDir.exists()) {
                                    downloadDir.mkdirs();
                                }

                                String title = videoObject.optString("title");
                                videoFileName = videoFileNameFor(title);
                                File file = new File(downloadDir + "/" + videoFileName);

                                if (!file.exists()) {
                                    DebugLog.logError("Not Exitst");
                                    downloadTask = new DownloadTask(context);
                                    downloadTask.execute(new String[]{videoObject.optString("video")});
                                } else {
                                    DebugLog.logError("Exitst");

                                    DebugLog.logError("PATH: " + file.getPath());
                                    // The authority must match the FileProvider declared for this
                                    // package, and the file must lie in a path that provider
                                    // exposes, or getUriForFile throws.
                                    Uri videoURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Download Videzi App https://play.google.com/store/apps/details?id=" + context.getPackageName());
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                                    shareIntent.setType("video/*");
                                    // Lets the app the user picks read the content URI without any
                                    // storage permission of its own.
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(Intent.createChooser(shareIntent, "Share and Earn"));
                                }
                            }
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            // check for permanent denial of permission
                            if (response.isPermanentlyDenied()) {
                                Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            token.continuePermissionRequest();
                        }
                    }).check();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            playerView.stopPlayer(); // Stopping all players

            if (shareInProgress) {
                // Assigned inside the call so the runnable can reach itself through timerRunnable
                // when it reposts.
                handler.postDelayed(timerRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 1000 means 1 second
                        watchMillis += tickIntervalMs;
                        // Reposted before the counters are worked out, so the count keeps going
                        // until the callbacks are removed.
                        handler.postDelayed(timerRunnable, tickIntervalMs);

                        // For example, watchMillis 25000 gives minutes 0 and seconds 25, and the
                        // value is logged because it is under 30.
                        minutes = (watchMillis / 1000) / 60;
                        seconds = (int) ((watchMillis / 1000) % 60);
                        if (seconds < 30) {
                            DebugLog.logError("OP_SHARE_ELSE: " + seconds);
                        }
                    }

                }, tickIntervalMs);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            DebugLog.logError("ON POPULAR RESUME");
            if (isVisibleToUser && videoAdapter.getItemCount() > 0) {
                playerView.startPlayer();
            }


            if (shareInProgress) {
                // Back from the share: the away-time count stops here.
                handler.removeCallbacks(timerRunnable);
                // watchMillis counts in 5 s steps from the first tick, so this needs at least 20 s
                // away. Either way shareInProgress is cleared, so one share gives at most one
                // bonus request.
                if (watchMillis >= 20000) {
                    shareInProgress = false;
                    DebugLog.logError("SHARE_SUCCESS");
                    responseCallback = new ResponseCallback() {
                        @Override
                        public void onResponse(Object msg) {
                            String resp = (String) msg;
                            try {
                                JSONObject fullResponse = new JSONObject(resp);

                                if (fullResponse.has(AppConstants.successKey)) {
                                    // A success reply shows the server's own message text.
                                    Toast.makeText(context, "" + fullResponse.optString(AppConstants.successKey), Toast.LENGTH_SHORT).show();
                                } else {
                                    if (fullResponse.has(AppConstants.errorKey)) return;
                                    Toast.makeText(context, "Something wrong...", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    params = new HashMap<>();
                    // videoId was set by shareVideo when the share began, so the bonus names the
                    // shared video even if the feed has moved since.
                    params.put("post_id", "" + videoId);
                    apiRequest = new ApiClient(responseCallback, params, context);
                    apiRequest.sendRequest(1, AppConstants.collectPostShareBonusUrl);
                } else {
                    shareInProgress = false;
                    // Returned before 20 seconds: the share ends with no request.
                    DebugLog.logError("OR_SHARE_ELSE: " + seconds);
                }
            }


            String loginStatus = AppConstants.getStoredString(context, AppConstants.loginStatusKey + "");
            if (loginStatus != null && loginStatus.length() != 0 && Boolean.parseBoolean(loginStatus)) {
                isLoggedIn = true;
                loginLayout.setVisibility(View.GONE);
            } else {
                isLoggedIn = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A share left for good stops the away-time count.
        handler.removeCallbacks(timerRunnable);
    }

    @Override
    public void onVideoCompleted() {

        int position = layoutManager.findFirstVisibleItemPosition();
        if (videoObjects.size() != 0 && position >= 0 && position <= videoObjects.size()) {
            JSONObject videoObject = videoObjects.get(position);
            // So call to API to reward video watching user
            String loginStatus = AppConstants.getStoredString(context, AppConstants.loginStatusKey + "");
            if (loginStatus == null || loginStatus.length() == 0) return;

            String videoId = videoObject.optString("id");

            responseCallback = new ResponseCallback() {
                @Override
                public void onResponse(Object msg) {
                    String resp = (String) msg;
                    try {
                        JSONObject fullResponse = new JSONObject(resp);
                        DebugLog.logError("Responce: " + fullResponse);

                        if (fullResponse.has(AppConstants.successKey)) {
                            Toast.makeText(context, "" + fullResponse.optString(AppConstants.successKey), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            params = new HashMap<>();
            params.put("videoId", String.valueOf(videoId));
            apiRequest = new ApiClient(responseCallback, params, context);
            apiRequest.sendRequest(1, AppConstants.collectPostWatchBonusUrl);
        }

    }

    @Override
    public void onVideoError(int errorType) {
        int position = layoutManager.findFirstVisibleItemPosition();
        if (videoObjects.size() != 0 && position >= 0 && position <= videoObjects.size()) {
            JSONObject videoObject = videoObjects.get(position);

            String videoId = videoObject.optString("id");

            responseCallback = new ResponseCallback() {
                @Override
                public void onResponse(Object msg) {
                    String resp = (String) msg;
                    try {
                        JSONObject fullResponse = new JSONObject(resp);
                        DebugLog.logError("Responce: " + fullResponse);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            params = new HashMap<>();
            params.put("videoId", String.valueOf(videoId));

            String type;
            switch (errorType) {
                case 0:
                    type = "SOURCE";
                    break;
                case 1:
                    type = "RENDERER";
                    break;
                case 2:
                    type = "UNEXPECTED";
                    break;
                case 3:
                    type = "REMOTE";
                    break;
                case 4:
                    type = "MEMORY";
                    break;
                default:
                    type = "ERR";
            }
            params.put("type", type);
            apiRequest = new ApiClient(responseCallback, params, context);
            apiRequest.sendRequest(1, AppConstants.videoErrorLogUrl);
        }
    }

    @Override
    public void onVideoStarted() {
        final int position = layoutManager.findFirstVisibleItemPosition();
        if (videoObjects.size() != 0 && position >= 0 && position <= videoObjects.size()) {
            JSONObject videoObject = videoObjects.get(position);
            // Only logged in users report started videos
            String loginStatus = AppConstants.getStoredString(context, AppConstants.loginStatusKey + "");
            if (loginStatus == null || loginStatus.length() == 0) return;

            String videoId = videoObject.optString("id");

            responseCallback = new ResponseCallback() {
                @Override
                public void onResponse(Object msg) {
                    String resp = (String) msg;
                    try {
                        JSONObject fullResponse = new JSONObject(resp);
                        DebugLog.logError("Responce: " + fullResponse);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            params = new HashMap<>();
            params.put("videoId", String.valueOf(videoId));
            apiRequest = new ApiClient(responseCallback, params, context);
            apiRequest.sendRequest(1, AppConstants.postWatchedUrl);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        if (this.isVisibleToUser) {
            DebugLog.logError("Popular fragment is now visible");
            if (playerView != null) {
                if ((videoAdapter != null) && (videoAdapter.getItemCount() > 0)) {
                    playerView.startPlayer();
                }

                if (!showingTrending && videoAdapter.getItemCount() == 0) {
                    offset = "0";
                    loadVideos();
                }
            }
        } else {
            DebugLog.logError("Popular fragment is now invisible");
            if (playerView != null) {
                // Becoming hidden stops playback so the feed does not keep playing behind another
                // page.
                playerView.stopPlayer();
            }
        }
    }


    /**
     * Downloads the URL passed as the first parameter into downloadDir/videoFileName while holding
     * a partial wake lock and updating progressDialog. As an inner class it reads and writes the
     * fragment's fields: downloadDir, videoFileName, shareAfterDownload, shareInProgress and the
     * watch counters. onPostExecute then either opens the share chooser or reports the save.
     */
    class DownloadTask extends AsyncTask {
        private Context context;
        private PowerManager.WakeLock wakeLock;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Returns the saved file name on success and null on any failure. onPostExecute uses
            // that to choose its path.
            return downloadFile((String[]) params);
        }

        private String downloadFile(String... args) {
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(args[0]);
                URLConnection connection = url.openConnection();
                // This first connection supplies only the content length. openStream below opens a
                // second connection for the bytes.
                connection.connect();

                downloadDir = new File(Environment.getExternalStorageDirectory(), AppConstants.appName);
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs();
                }

                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);
                // Opening the stream creates or truncates the file at once, so a file exists from
                // this point even if nothing arrives.
                output = new FileOutputStream(downloadDir + "/" + videoFileName);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress
                    publishProgress(new String[]{"" + (int) (total * 100 / fileLength)});
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                // A non-null result tells onPostExecute that the copy completed.
                return videoFileName;
            } catch (Exception e) {
                DebugLog.logError("Error: " + e.getMessage());
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                    // The download has failed already.
                }
                // A part-written file would count as downloaded later.
                new File(downloadDir + "/" + videoFileName).delete();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user presses the power button during download
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running if the screen turns off mid-download. It
            // is released in onPostExecute, or in onCancelled when the dialog is cancelled.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Object[] progress) {
            // Each update carries the percent as text, and it is parsed back to an int for the
            // bar.
            String[] strings = (String[]) progress;
            DebugLog.logError("PROGRESS: " + strings[0]);
            // if we get here, length is known, now set indeterminate to false
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(Integer.parseInt(strings[0]));
        }

        @Override
        protected void onCancelled(Object result) {
            // A cancelled task skips onPostExecute, so the wake lock is released here.
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // downloadFile returns null when the copy failed, and then nothing is saved or shared.
            wakeLock.release();
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(context, "Something wrong...", Toast.LENGTH_SHORT).show();
                return;
            }

            // videoFileNameFor has already replaced every '/', so lastIndexOf returns -1 and the
            // substring is the whole name, for example downloadDir + "/My_clip.mp4".
            String filePath = downloadDir + "/" + videoFileName.substring(videoFileName.lastIndexOf('/') + 1);
            DebugLog.logError("Download file path : " + filePath);
            if (shareAfterDownload) {
                // Starts a new share timing from zero. onPause begins counting once the chooser
                // takes the foreground, and onResume checks the total.
                shareInProgress = true;
                watchMillis = 0;
                seconds = 0;

                File shareFile = new File(filePath);
                Uri videoURI = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", shareFile);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Download App https://play.google.com/store/apps/details?id=" + context.getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The chooser lets the user pick the receiving app, which gets the file's content
                // URI and the app link text.
                getContext().startActivity(Intent.createChooser(shareIntent, "Share and Earn"));
            } else {
                shareInProgress = false;
                Toast.makeText(context, "Saved!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
