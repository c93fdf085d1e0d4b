/*
 * Shows the home feed: a two-column video grid paged from the server by offset, a horizontal
 * category strip, and a language filter, both kept in stored preferences. When the tab becomes
 * visible with an empty grid, it requests the first page and the app data that fills the strip.
 * Choosing a category, choosing a language or swiping to refresh each clears the grid and
 * playlist, sets offset back to "0", resets the scroll listener and reloads. Each page reply
 * appends to videoList and playlistJson together, and only the reply to the latest feed request is
 * applied.
 */
package com.dalnoria.earndailyapp.history;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.dalnoria.earndailyapp.GLOBAL.ApiClient;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.VideoStatusApplication;
import com.dalnoria.earndailyapp.adapter.CategoryListAdapter;
import com.dalnoria.earndailyapp.adapter.VideoFeedAdapter;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeFragment extends Fragment {
    View rootView;
    //swipe layout
    SwipeRefreshLayout swipeRefresh;
    //All Fragment Fields
    private boolean visibleToUser;
    //Layout Elements
    RecyclerView videoRecyclerView;
    TextView notFoundText;
    /**
     * Static so LanguageDialogFragment can hide it once a language is chosen and show it again
     * when the choice is cleared; it holds the view of the most recently created home screen.
     */
    public static ImageView languageIcon;
    ImageView searchIcon;
    ImageView helpIcon;
    /**
     * Static for the same reason: the language dialog writes the chosen name here and shows it
     * whenever it hides languageIcon, and the reverse.
     */
    public static TextView selectedLanguageName;
    /**
     * Grid items in display order; GridSpanSizeLookup reads it by position, and playlistJson
     * receives the same items in the same order.
     */
    List<JSONObject> videoList;
    //Item click Listener
    ItemClickListener videoClickListener;
    //Api Request
    ApiClient apiRequest;
    //Api Response
    ResponseCallback<String> responseCallback;
    //reply handler of the feed request sent last
    ResponseCallback<String> feedCallback;
    //request Params
    Map<String, String> requestParams;
    /**
     * The host activity, set in onCreateView; the listener classes use it for intents, toasts and
     * stored preferences.
     */
    Context context;
    AVLoadingIndicatorView loadingIndicator;
    VideoFeedAdapter videoAdapter;
    //Category variables
    RecyclerView categoryRecyclerView;
    List<JSONObject> categoryList;
    CategoryListAdapter categoryAdapter;
    ItemClickListener categoryClickListener;
    /**
     * Tapped category position, kept in a field because selectCategory may run later, after an
     * interstitial closes.
     */
    int selectedPosition;
    //end of list
    boolean endOfList = false;
    /**
     * Static so the dialog's own item listener can dismiss the dialog through it.
     */
    public static DialogFragment languageDialog;
    //last fetched page of videos
    JSONArray fetchedVideos;
    /**
     * The same videos as videoList, as a JSON array; VideoClickListener sends it whole to the
     * player, so it is replaced whenever videoList is cleared.
     */
    JSONArray playlistJson = new JSONArray();
    //offset
    String offset = "0";
    //pages the feed; reset wherever the feed restarts at offset "0"
    LoadMoreScrollListener loadMoreListener;
    //load more check
    boolean loadingMore;
    //interstitial show counter
    int adCounter = 0;

    /**
     * Shows the interstitial on every third category tap when one is loaded, and otherwise selects
     * at once. With adCounter at 0, 3 or 6 the ad is shown and selectCategory runs from
     * onAdClosed; at 1, 2, 4 or 5 it runs directly. The counter advances on every tap, so if no ad
     * is loaded at 3, the next chance is at 6.
     */
    private void showAdThenSelect(final View itemView, int position) {
        //set selected position
        selectedPosition = position;
        if (VideoStatusApplication.isInterstitialLoaded() && (adCounter % 3 == 0)) {
            VideoStatusApplication.interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    selectCategory();
                    // Requests the next interstitial once this one is closed, after the selection
                    // has run.
                    VideoStatusApplication.interstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
            VideoStatusApplication.interstitialAd.show();
        } else {
            selectCategory();
        }
        adCounter++;
    }

    /**
     * Fills the category strip from the app-data reply that CategoriesCallback saved, reading the
     * "categories" array of its success object. With nothing stored, the strip is left unchanged.
     * The list is cleared only after that array is found, so a reply that fails to parse before
     * that point leaves the old categories in place.
     */
    void loadCategories() {
        try {
            //JSON String
            String jsonString = AppConstants.getStoredString(context, AppConstants.getCategoryEvent + "");
            if (jsonString != null && jsonString.length() > 0) {
                //We have a saved json String, get array from JSON String
                JSONObject object = new JSONObject(jsonString);
                JSONArray jsonArray = object.getJSONObject(AppConstants.successKey).getJSONArray("categories");
                //clear array if not empty
                categoryList.clear();
                //iterate fetched array and add to main array
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    categoryList.add(jsonObject);
                }
                //data refreshed...notify adapter
                categoryAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles the category at selectedPosition and restarts the feed under the new filter. Suppose
     * the stored index is "2": position 2 clears the index to "-1" and the category id to "", so
     * loadVideos sends an empty cat_id, while position 4 stores "4" and that item's "id". A
     * missing or empty stored index counts as -1, so the first tap always selects.
     */
    void selectCategory() {
        //get position
        int position = selectedPosition;
        //selected category index
        String selectedIndexString = AppConstants.getStoredString(context, AppConstants.selectedCategoryIndexKey + "");
        int selectedIndex;
        if (selectedIndexString != null && selectedIndexString.length() > 0) {
            selectedIndex = Integer.parseInt(selectedIndexString);
        } else {
            selectedIndex = -1;
        }
        //check if same item clicked
        if (selectedIndex == position) {
            //unselect
            AppConstants.saveString(context, AppConstants.selectedCategoryIndexKey + "", "-1");
            //set category id empty
            AppConstants.saveString(context, AppConstants.categoryIdKey + "", "");
        } else {
            //select new item
            AppConstants.saveString(context, AppConstants.selectedCategoryIndexKey + "", String.valueOf(position));
            //get object from position
            JSONObject jsonObject = categoryList.get(position);
            //set category id
            AppConstants.saveString(context, AppConstants.categoryIdKey + "", jsonObject.optString("id"));
        }
        // The grid is emptied and its adapter notified before the reload, and offset goes back to
        // "0" with the scroll listener reset. That way the first page under the new filter is
        // fetched, not the next page of the old one.
        videoList.clear();
        videoAdapter.notifyDataSetChanged();
        playlistJson = new JSONArray();
        offset = "0";
        loadMoreListener.reset();
        //reload videos and categories
        loadVideos();
        // Re-reads the strip and notifies its adapter, so the strip redraws after the stored
        // selection changed.
        loadCategories();
    }

    //shows language selection dialog
    public void showLanguageDialog() {
        // Runs after LanguageDialogFragment has stored or cleared the language id; loadVideos
        // reads that id, so the reload uses the new choice.
        ItemClickListener itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //clear loaded videos
                videoList.clear();
                videoAdapter.notifyDataSetChanged();
                playlistJson = new JSONArray();
                //refresh videos
                offset = "0";
                loadMoreListener.reset();
                loadVideos();
            }
        };
        languageDialog = new LanguageDialogFragment(itemClickListener);
        // Any dialog already shown under the "dialog" tag is removed in the same transaction, so
        // only one tagged language dialog is on screen; the back stack entry lets Back close it.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        languageDialog.show(fragmentTransaction, "dialog");
    }

    /**
     * Requests one page of the feed at the current offset, with the stored language and category
     * ids, sending empty strings for unset ones. The new callback is recorded in feedCallback, and
     * each call replaces it, so a reply to any earlier call is ignored when it arrives.
     */
    public void loadVideos() {
        //show progress
        loadingIndicator.setVisibility(View.VISIBLE);
        //after getting the result back from server
        responseCallback = new ResponseCallback() {
            //API Response
            @Override
            public void onResponse(Object object) {
                //parse response string here
                String strResult = (String) object;
                // A reply to a feed request that a newer one has replaced, such as the old feed's
                // next page after a refresh, is dropped.
                if (feedCallback != this) return;
                try {
                    // Cleared before parsing, so it is reset even when the reply fails to parse.
                    loadingMore = false;
                    //stop swipe refresh
                    swipeRefresh.setRefreshing(false);
                    //hide progress
                    loadingIndicator.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(strResult);
                    if (jsonObject.has(AppConstants.successKey)) {
                        //Successful Operation
                        fetchedVideos = jsonObject.getJSONArray(AppConstants.successKey);
                        // The not-found text shows only when the first page is empty. An empty
                        // later page hides it and keeps endOfList false, so the videos already
                        // shown stay on screen.
                        if (fetchedVideos.length() == 0 && offset.equals("0")) {
                            notFoundText.setVisibility(View.VISIBLE);
                            endOfList = true;
                        } else {
                            endOfList = false;
                            //we have data, hide not found text
                            notFoundText.setVisibility(View.GONE);
                        }
                        // The server's offset replaces the local one and is sent with the next
                        // page request; if the key is absent, optString yields an empty string.
                        offset = jsonObject.optString("offset");
                        //iterate array and add to array
                        for (int i = 0; i < fetchedVideos.length(); i++) {
                            JSONObject video = fetchedVideos.getJSONObject(i);
                            //add to playlist
                            playlistJson.put(video);
                            //add to grid view
                            videoList.add(fetchedVideos.getJSONObject(i));
                        }
                        //data refreshed...notify adapter
                        videoAdapter.notifyDataSetChanged();
                    } else if (jsonObject.has(AppConstants.errorKey)) {
                        //Error Occured
                    } else {
                        Toast.makeText(context, "Something wrong...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Recorded here so the check in onResponse recognises this reply as the current one.
        feedCallback = responseCallback;
        requestParams = new HashMap<>();
        //Language id
        String languageId = AppConstants.getStoredString(context, AppConstants.languageIdKey + "");
        if (languageId != null && languageId.length() > 0) {
            requestParams.put("lang_id", String.valueOf(languageId));
        } else {
            requestParams.put("lang_id", "");
        }
        //category id
        String catId = AppConstants.getStoredString(context, AppConstants.categoryIdKey + "");
        if (catId != null && catId.length() > 0) {
            requestParams.put("cat_id", String.valueOf(catId));
        } else {
            requestParams.put("cat_id", "");
        }
        requestParams.put("offset", offset + "");
        //API Call
        apiRequest = new ApiClient(responseCallback, requestParams, context);
        apiRequest.sendRequest(1, AppConstants.videosUrl);
    }

    /**
     * Builds the screen: the status bar colour (which needs Lollipop), the click listeners, the
     * two-column grid with its span lookup and paging listener, and the category strip. videoList
     * and loadMoreListener are created here, before any listener that clears or resets them can
     * fire. Categories are shown right away from whatever app data was saved earlier.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        context = getActivity();
        fetchedVideos = new JSONArray();
        // The activity is cast to FragmentActivity to reach its window.
        Window window = ((FragmentActivity) context).getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.statusbar));
        //Initialize fields
        videoList = new ArrayList<>();
        //category click listener
        categoryClickListener = (View itemView, int position) -> {
            //show interstitial if due, then select
            showAdThenSelect(itemView, position);
        };
        videoClickListener = new VideoClickListener(HomeFragment.this);
        //SwipeRefresh
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.srlHome);
        swipeRefresh.setOnRefreshListener(new RefreshListener(HomeFragment.this));
        //setup swipe
        swipeRefresh.setColorSchemeResources(android.R.color.black,
                android.R.color.holo_red_light, android.R.color.black,
                android.R.color.holo_red_light);
        //Setting elements
        videoRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvHome);
        loadingIndicator = (AVLoadingIndicatorView) rootView.findViewById(R.id.pbHome);
        languageIcon = (ImageView) rootView.findViewById(R.id.ivlanguage);
        selectedLanguageName = (TextView) rootView.findViewById(R.id.tvSelectedLanguageName);
        notFoundText = (TextView) rootView.findViewById(R.id.tvNotFound);
        helpIcon = (ImageView) rootView.findViewById(R.id.ivHelp);
        searchIcon = (ImageView) rootView.findViewById(R.id.ivSearch);
        //language click
        languageIcon.setOnClickListener(new LanguageIconClickListener(HomeFragment.this));
        //language click
        selectedLanguageName.setOnClickListener(new LanguageNameClickListener(HomeFragment.this));
        helpIcon.setOnClickListener(new HelpClickListener(HomeFragment.this));
        searchIcon.setOnClickListener(new SearchClickListener(HomeFragment.this));
        //image request options
        RequestOptions glideOptions = new RequestOptions();
        //image request manager
        RequestManager requestManager = Glide.with(getActivity().getApplicationContext());
        requestManager.applyDefaultRequestOptions(glideOptions);
        //creating recyclerView
        videoAdapter = new VideoFeedAdapter(context, requestManager, videoList, videoClickListener);
        // Two columns; GridSpanSizeLookup gives ad items both columns, so each ad takes a full
        // row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        //span adapter
        gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(HomeFragment.this));
        videoRecyclerView.setLayoutManager(gridLayoutManager);
        videoRecyclerView.setAdapter(videoAdapter);
        // Shares the grid's layout manager so it can detect when the last rows are reached; it is
        // kept in a field so every feed restart can reset it.
        loadMoreListener = new LoadMoreScrollListener(HomeFragment.this, gridLayoutManager);
        videoRecyclerView.addOnScrollListener(loadMoreListener);
        //category recyclerview
        categoryRecyclerView = (RecyclerView) rootView.findViewById(R.id.rvCategory);
        //categories list
        categoryList = new ArrayList<>();
        categoryAdapter = new CategoryListAdapter(context, categoryList, categoryClickListener);
        //layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecyclerView.setLayoutManager(linearLayoutManager);
        categoryRecyclerView.setAdapter(categoryAdapter);
        //category data
        loadCategories();
        DebugLog.logError("HOME FG Created!");
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //we override this method to know if this fragment is visible o user or not
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Fetches only when the fragment becomes visible with an empty grid, so switching back to
        // a loaded tab does not reload it. The list is created here if onCreateView has not yet
        // done so. After the feed request, the app data is requested too; its reply goes to
        // CategoriesCallback, which saves it and refills the strip.
        super.setUserVisibleHint(isVisibleToUser);
        //set visible to user
        visibleToUser = isVisibleToUser;
        //we are visible, check if data is empty try to fetch data
        if (visibleToUser) {
            DebugLog.logError("Home fragment is now visible");
            //visible, check data
            if (videoList == null) {
                //initialize array
                videoList = new ArrayList<>();
            }
            if (videoList.size() == 0) {
                //we have no data, fetch data
                DebugLog.logError("No data available, calling API");
                // responseCallback is reassigned just below for the app-data request, which is why
                // the feed reply is matched against feedCallback rather than against that field.
                loadVideos();
                //everything ready, begin api request
                loadingIndicator.setVisibility(View.VISIBLE);
                //get categories from server for later use
                responseCallback = new CategoriesCallback(HomeFragment.this);
                requestParams = new HashMap<>();
                apiRequest = new ApiClient(responseCallback, requestParams, context);
                apiRequest.sendRequest(1, AppConstants.appDataUrl);
            }
        } else {
            DebugLog.logError("Home fragment is now invisible");
        }
    }

}
