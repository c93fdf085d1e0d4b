/*
 * Searches videos by a submitted query and shows the results in a two-column grid that loads
 * further pages as the user scrolls. A submitted query resets the paging state (lastOffset,
 * allVideos, the shown list and the scroll listener) and then calls searchVideos. searchVideos
 * posts the query with the current offset, and its reply appends the page to both videoItems,
 * which feeds the adapter, and allVideos, which is serialized and passed to PlayStatus when a card
 * is tapped. The offset returned by the server is kept for the next page request, and only the
 * callback from the latest searchVideos call applies its reply.
 */
package com.dalnoria.earndailyapp.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.dalnoria.earndailyapp.GLOBAL.ApiClient;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.adapter.VideoFeedAdapter;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;
import com.dalnoria.earndailyapp.utils.EndlessRecyclerOnScrollListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchStatus extends AppCompatActivity {

    SearchView searchView;
    Toolbar toolbar;
    RecyclerView recyclerView;
    AVLoadingIndicatorView loadingIndicator;
    Context context;
    List<JSONObject> videoItems;
    /**
     * Set true when a page requested at offset "0" comes back with no items; otherwise false after
     * every success reply.
     */
    private boolean noResults = false;
    boolean isLoading;
    EndlessRecyclerOnScrollListener scrollListener;
    RequestManager requestManager;
    ApiClient apiClient;
    /**
     * Items of the most recent reply page, before they are copied into the two result lists.
     */
    JSONArray pageItems;
    Map<String, String> requestParams;
    VideoFeedAdapter adapter;
    /**
     * Callback of the most recent request. onResponse compares itself to this field, so any reply
     * that arrives on an older callback is ignored.
     */
    ResponseCallback<String> responseCallback;
    ItemClickListener itemClickListener;
    String searchQuery = null;
    /**
     * True for a request started by a query submit, so its reply clears the lists before adding
     * items; scroll-triggered requests set it false so their items are appended.
     */
    boolean isFirstPage = true;
    /**
     * Paging cursor sent as the "offset" parameter. "0" means the start of the results, and each
     * success reply replaces it with the server's "offset" value, or "" if that key is absent.
     * Being static, it is shared by every instance of this activity.
     */
    public static String lastOffset = "0";
    /**
     * Every item shown so far, in the same order as videoItems, so a tapped grid position indexes
     * the same video in the list handed to the player.
     */
    JSONArray allVideos = new JSONArray();
    public int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_status);
        context = SearchStatus.this;


        RequestOptions requestOptions = new RequestOptions();
        // Glide is bound to the application context, so its requests are not tied to this
        // activity's lifecycle.
        RequestManager requestManager = Glide.with(context.getApplicationContext());
        requestManager.applyDefaultRequestOptions(requestOptions);
        this.requestManager = requestManager;

        pageItems = new JSONArray();

        videoItems = new ArrayList<>();
        itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, PlayStatus.class);
                intent.putExtra("home","home");
                // The position is sent as a string together with the whole result list as JSON, so
                // the player can start at the tapped item.
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("videoList", allVideos.toString());
                startActivity(intent);
                overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
            }
        };


        searchView = (SearchView) findViewById(R.id.searchView);
        searchView.setBackgroundColor(Color.TRANSPARENT);
        recyclerView = (RecyclerView) findViewById(R.id.rvHome);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.pbSearch);
        toolbar = (Toolbar) findViewById(R.id.Searchtoolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                DebugLog.logError("OQT_S: " + String.valueOf(query));
                AppConstants.hideKeyboard((Activity) context);
                isFirstPage = true;
                searchQuery = query;
                // Restarts paging for the new query: offset "0", a fresh page count in the scroll
                // listener, and an empty grid shown at once, before any reply arrives.
                lastOffset = "0";
                scrollListener.reset();
                allVideos = new JSONArray();
                videoItems.clear();
                adapter.notifyDataSetChanged();
                searchVideos();
                // Returning false lets the SearchView also perform its default submit action.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });


        adapter = new VideoFeedAdapter(context, requestManager, videoItems, itemClickListener);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        // Items that carry an "is_ad" key span both columns, and all others span one. For example,
        // [video, video, ad, video] lays out as two videos in row one, the ad alone in row two and
        // the last video in row three. An out-of-range index or any other failure falls back to
        // one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    boolean isAdCard = videoItems.get(position).has("is_ad");
                    if (isAdCard) {
                        return 2;
                    } else {
                        return 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // Attached after the adapter and layout manager are set. It calls onLoadMore when
        // scrolling nears the end of the grid.
        scrollListener = new EndlessRecyclerOnScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                DebugLog.logError("End reached, load more...");
                // Following pages are appended to the current results
                isFirstPage = false;
                searchVideos();
                isLoading = true;
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

    }

    /**
     * Shows the progress indicator, replaces responseCallback with a new callback and posts the
     * current searchQuery and lastOffset to the videos URL.
     */
    public final void searchVideos() {

        loadingIndicator.setVisibility(View.VISIBLE);
        responseCallback = new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                // A reply to a request that a newer one has replaced, such as the previous
                // query's next page, is dropped.
                if (responseCallback != this) return;
                try {
                    // Hide progress
                    isLoading = false;
                    loadingIndicator.setVisibility(View.GONE);

                    JSONObject responseObject = new JSONObject(response);
                    // Only a reply that carries the success key changes the list. A first-page
                    // reply clears the previous results here, once the new data has arrived.
                    if (responseObject.has(AppConstants.successKey)) {
                        if (isFirstPage) {
                            videoItems.clear();
                            allVideos = new JSONArray();
                        }
                        pageItems = responseObject.getJSONArray(AppConstants.successKey);
                        // This check runs before lastOffset is overwritten, so noResults becomes
                        // true only when the page requested at offset "0" is empty.
                        if (pageItems.length() == 0 && lastOffset.equals("0")) {
                            noResults = true;
                        } else {
                            noResults = false;
                        }
                        lastOffset = responseObject.optString("offset");

                        for (int i = 0; i < pageItems.length(); i++) {
                            JSONObject vItem = pageItems.getJSONObject(i);
                            videoItems.add(vItem);
                            allVideos.put(vItem);
                        }
                        adapter.notifyDataSetChanged();
                    } else if (!responseObject.has(AppConstants.errorKey)) {
                        Toast.makeText(context, "Something wrong...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A malformed reply is only logged. The progress indicator has already been
                    // hidden at this point.
                    e.printStackTrace();
                }
            }
        };

        requestParams = new HashMap<>();
        // Concatenating with "" turns a null searchQuery into the literal text "null".
        requestParams.put("search", "" + searchQuery);
        requestParams.put("offset", "" + lastOffset);
        apiClient = new ApiClient(responseCallback, requestParams, context);
        apiClient.sendRequest(1, AppConstants.videosUrl);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Plays the reverse slide animation and then finishes, matching the transition used when the
     * player is opened.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right_bacfaceout, R.anim.left_to_right_backfacein);
        finish();
    }
}
