/*
 * Shows one user's profile, chosen by the "uid" and "name" intent extras. It has a header with
 * counts, a follow toggle and a two-column grid of videos loaded page by page. loadVideos posts
 * uid, offset and an optional liked flag to profileUrl. responseListener fills in the header and
 * appends each page to both videos, the list the adapter draws, and videoList, the JSON handed to
 * PlayStatus. Switching tabs, swipe refresh and onResume on one's own profile all reset in the
 * same order: clear both lists, set offset to "0", reset the scroll listener, then reload. Follow
 * and unfollow change the header at once and then post to profileActionUrl.
 */
package com.dalnoria.earndailyapp.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.sdk.core.ActivityHelper;
import com.dalnoria.earndailyapp.GLOBAL.ApiClient;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.adapter.VideoFeedAdapter;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;
import com.dalnoria.earndailyapp.utils.EndlessRecyclerOnScrollListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for user profile
 *
 * */
public class ProfileView extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "ProfileView";
    Context context;
    ImageView backButton , settingsButton;
    TextView  usernameText, postsCountText, followersCountText, followingCountText;
    RecyclerView recyclerView;
    VideoFeedAdapter adapter;
    /**
     * Backing list of the adapter. Entries that have "is_ad" span both grid columns.
     */
    List<JSONObject> videos;
    /**
     * Holds the same items in the same order as videos, because both are appended together and
     * cleared together. A clicked grid position therefore indexes this array in PlayStatus.
     */
    JSONArray videoList = new JSONArray();
    JSONArray fetchedVideos;
    SwipeRefreshLayout swipeRefresh;
    /**
     * isLoadingMore is set true after a load-more and false on every reply. firstPageLoaded turns
     * true with the first reply and stays true, which is what allows onResume to reload.
     */
    boolean isLoadingMore = false, isLoggedIn, firstPageLoaded;
    /**
     * offset starts as "", so the first request sends offset "". Each reset sets it to "0", and
     * each successful reply replaces it with the top-level "offset" from the server.
     */
    String uid = "", offset = "", filter = "", name = "", loggedInUid = "";
    /**
     * These counts are refreshed from each reply; only followersCount is changed locally, by the
     * follow toggle.
     */
    int postsCount = 0, followersCount = 0, followingCount = 0;
    CircleImageView profileImage;
    RequestManager requestManager;
    Button followButton;
    ImageView postsTabIcon, likedTabIcon;

    ItemClickListener itemClickListener;
    EndlessRecyclerOnScrollListener scrollListener;
    ResponseCallback<String> responseListener;
    Map<String, String> requestParams;
    ApiClient request;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right_bacfaceout, R.anim.left_to_right_backfacein);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Handles all five views registered in onCreate, keyed by their ids.
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;

            // This button is only visible on one's own profile, so this only ever edits the
            // signed-in user.
            case R.id.btnSettings:
                Intent intent = new Intent(context, EditProfile.class);
                startActivity(intent);

                overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
                break;
            case R.id.btnFollow: {
                // Check if user is logged in, if yes, then follow user, else ask to login
                if (isLoggedIn) {
                    String action = "follow";

                    // The button's text decides the action. With "Follow" showing, the text flips
                    // to "Unfollow" and the count goes up, so 10 followers show as 11 before the
                    // server answers. With "Unfollow" showing, the text flips back, the count goes
                    // down and the action becomes "unfollow".
                    if (followButton.getText().toString().equalsIgnoreCase("follow")) {
                        // make profile follow
                        followButton.setText("Unfollow");
                        followersCount++;
                        followersCountText.setText("" + followersCount);
                    } else {
                        // make profile unfollow
                        followButton.setText("Follow");
                        followersCount--;
                        followersCountText.setText("" + followersCount);
                        action = "unfollow";
                    }


                    requestParams = new HashMap<String, String>();
                    requestParams.put("uid", "" + uid);
                    requestParams.put("action", action);
                    // The reply to this request goes to responseListener, the same callback that
                    // handles page loads.
                    request = new ApiClient(responseListener, requestParams, context);
                    request.sendRequest(1, AppConstants.profileActionUrl);

                } else {
                    Toast.makeText(context, "Please Login To Follow", Toast.LENGTH_LONG).show();
                }
                break;
            }
            case R.id.btnPostsTab:
                filter = "";
                // Clearing and notifying before the reload empties the grid right away. reset()
                // makes the endless scroll listener count from the top again.
                videos.clear();
                videoList = new JSONArray();
                offset = "0";
                scrollListener.reset();
                adapter.notifyDataSetChanged();

                loadVideos();
                // The darker tint marks the selected tab, the gray tint the other.
                postsTabIcon.setColorFilter(getResources().getColor(R.color.black_33));
                likedTabIcon.setColorFilter(getResources().getColor(R.color.gray_tab));
                break;
            case R.id.btnLikedTab:
                // With this filter set, loadVideos adds "liked" = "1" to the request.
                filter = "liked";
                videos.clear();
                videoList = new JSONArray();

                offset = "0";
                scrollListener.reset();
                adapter.notifyDataSetChanged();
                loadVideos();
                postsTabIcon.setColorFilter(getResources().getColor(R.color.gray_tab));
                likedTabIcon.setColorFilter(getResources().getColor(R.color.black_33));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init();
        ActivityHelper.initSdk(ProfileView.this, AppConstants.apiKey);
        setContentView(R.layout.activity_profile_view);
        context = ProfileView.this;

        // A Glide manager bound to the application context, shared by the adapter and the profile
        // picture load.
        requestManager = Glide.with(context.getApplicationContext());
        requestManager.applyDefaultRequestOptions(new RequestOptions());
        String loginStatus = AppConstants.getStoredString(context, "" + AppConstants.loginStatusKey);

        // The user counts as logged in only when the stored status parses as true. If the stored
        // details fail to parse, loggedInUid stays "", which matches a profile opened without a
        // "uid" extra.
        if (loginStatus != null && loginStatus.length() != 0 && Boolean.parseBoolean(loginStatus)) {
            isLoggedIn = true;
            String userDetailsString = AppConstants.getStoredString(context, "" + AppConstants.userDetailsKey);
            JSONObject userDetails;
            try {
                userDetails = new JSONObject(userDetailsString);
                loggedInUid = userDetails.optString("uid");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isLoggedIn = false;
        }

        // A missing extra leaves uid or name as "".
        Bundle intentBundle = getIntent().getExtras();
        if (intentBundle != null) {
            if (intentBundle.containsKey("uid")) {
                uid = intentBundle.getString("uid");
            }
            if (intentBundle.containsKey("name")) {
                name = intentBundle.getString("name");
            }
        }

        fetchedVideos = new JSONArray();
        videos = new ArrayList<JSONObject>();

        backButton = findViewById(R.id.btnBack);
        settingsButton = findViewById(R.id.btnSettings);
        profileImage = findViewById(R.id.civUserProfile);
        usernameText = findViewById(R.id.txtUsername);
        postsCountText = findViewById(R.id.txtCountPosts);
        followersCountText = findViewById(R.id.txtCountFollowers);
        followingCountText = findViewById(R.id.txtCountFollowing);
        followButton = findViewById(R.id.btnFollow);
        postsTabIcon = findViewById(R.id.btnPostsTab);
        likedTabIcon = findViewById(R.id.btnLikedTab);
        recyclerView = findViewById(R.id.rvHome);

        backButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        postsTabIcon.setOnClickListener(this);
        likedTabIcon.setOnClickListener(this);

        // On one's own profile, follow is INVISIBLE, which keeps its layout space, while settings
        // is otherwise GONE, which removes it from the layout.
        if (uid.equalsIgnoreCase(loggedInUid)) {
            // loggedIn user and profile user is same
            settingsButton.setVisibility(View.VISIBLE);
            followButton.setVisibility(View.INVISIBLE);
        } else {
            settingsButton.setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);
        }

        // The name from the intent shows straight away; the server's "name" replaces it when the
        // first reply arrives.
        usernameText.setText(name);

        // swipe to refresh layout - SRL
        swipeRefresh = findViewById(R.id.srlHome);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // When offline, the spinner stops and the current list stays as it is.
                if (!AppConstants.isNetworkAvailable(context)) {
                    Toast.makeText(context, "" + AppConstants.noInternetMessage, Toast.LENGTH_SHORT).show();
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                videos.clear();
                adapter.notifyDataSetChanged();
                videoList = new JSONArray();
                offset = "0";
                scrollListener.reset();
                loadVideos();
            }

        });
        swipeRefresh.setColorSchemeResources(android.R.color.black, android.R.color.holo_red_light, android.R.color.black, android.R.color.holo_red_light);

/**************************** video feed items implementation ************************************/
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Passes the position as a string along with the whole videoList JSON, which
                // PlayStatus uses to find the clicked item.
                Intent intent = new Intent(context, PlayStatus.class);
                intent.putExtra("home", "home");
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("videoList", videoList.toString());
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
            }
        };

        adapter = new VideoFeedAdapter(context, requestManager, videos, itemClickListener);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A position outside videos, or any other exception, falls back to one column.
                try {
                    // If items are Ad, give full span
                    return videos.get(position).has("is_ad") ? 2 : 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 1;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setAdapter(adapter);
        scrollListener = new EndlessRecyclerOnScrollListener(gridLayoutManager) {

            @Override
            public void onLoadMore(int current_page) {
                DebugLog.logError("End reached, load more...");
                loadVideos();
                isLoadingMore = true;
            }

        };
        recyclerView.addOnScrollListener(scrollListener);

        // Every reply, even an error, stops the spinner, clears isLoadingMore and sets
        // firstPageLoaded. With successKey present, the counts are shown as strings and kept as
        // ints, and "following" 0 shows "Follow", anything else "Unfollow". The new videos are
        // then appended. A reply with neither successKey nor errorKey shows a toast. An exception
        // partway through leaves whatever was already updated.
        responseListener = new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    firstPageLoaded = true;
                    isLoadingMore = false;

                    swipeRefresh.setRefreshing(false);

                    JSONObject resultData = new JSONObject(response);
                    // Try to load user videos
                    if (resultData.has(AppConstants.successKey)) {

                        JSONObject userData = resultData.getJSONObject(AppConstants.successKey);

                        postsCountText.setText(userData.optString("cnt_posts"));
                        followersCountText.setText(userData.optString("cnt_followers"));
                        followingCountText.setText(userData.optString("cnt_following"));

                        postsCount = userData.optInt("cnt_posts");
                        followersCount = userData.optInt("cnt_followers");
                        followingCount = userData.optInt("cnt_following");

                        usernameText.setText(userData.optString("name"));
                        followButton.setText(userData.optInt("following") == 0 ? "Follow" : "Unfollow");

                        requestManager.load(userData.optString("profile_pic"))
                                .into(profileImage);

                        // getJSONArray throws when "videos" is missing. The header is already
                        // updated by then, but no videos are appended and offset keeps its old
                        // value.
                        fetchedVideos = userData.getJSONArray("videos");
                        offset = resultData.optString("offset");
                        for (int i = 0; i < fetchedVideos.length(); i++) {
                            videoList.put(fetchedVideos.getJSONObject(i));
                            videos.add(fetchedVideos.getJSONObject(i));
                        }
                        adapter.notifyDataSetChanged();

                    } else if (!resultData.has(AppConstants.errorKey)) {
                        Toast.makeText(context, "Something wrong...", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        loadVideos();
    }

    /**
     * Uses the current uid, filter and offset. The wrapping callback keeps the filter in force
     * when the request was sent. For example, a reply to a "liked" request that arrives after a
     * switch to posts compares "liked" with "" and never reaches responseListener.
     */
    void loadVideos() {
        requestParams = new HashMap<String, String>();
        requestParams.put("uid", "" + uid);
        if (filter.equalsIgnoreCase("liked")){
            requestParams.put("liked", "1");

        }
        requestParams.put("offset", offset + "");

        // a page asked for by the other tab, before a switch, is dropped
        final String requestFilter = filter;
        request = new ApiClient(new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                if (requestFilter.equals(filter)) responseListener.onResponse(response);
            }
        }, requestParams, context);
        request.sendRequest(1, AppConstants.profileUrl);

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * onResume also runs right after onCreate. firstPageLoaded is still false then, so onCreate's
     * load is not repeated. Reloading only for one's own profile picks up changes made in
     * EditProfile.
     */
    @Override
    public void onResume() {
        // Simply refresh, for user profile
        super.onResume();
        // reload from the first page on resume, if earlier page had been loaded
        if (firstPageLoaded && uid.equalsIgnoreCase(loggedInUid)){
            videos.clear();
            adapter.notifyDataSetChanged();
            videoList = new JSONArray();
            offset = "0";
            scrollListener.reset();
            loadVideos();
        }
    }
}
