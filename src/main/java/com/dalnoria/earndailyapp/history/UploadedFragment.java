/*
 * onCreateView resets the page state, builds the grid over a list shared with the adapter, and
 * asks for the first page. The scroll listener calls loadVideos again each time the end is
 * reached. Each response adds non-ad posts both to items, which the grid shows, and to allVideos,
 * which a tapped item sends as JSON text to PlayStatus along with its position.
 */
package com.dalnoria.earndailyapp.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.dalnoria.earndailyapp.Activity.PlayStatus;
import com.dalnoria.earndailyapp.GLOBAL.ApiClient;
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.GLOBAL.ResponseCallback;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.adapter.VideoFeedAdapter;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;
import com.dalnoria.earndailyapp.utils.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Uploads tab of Profile: the user's own posts from myPostsUrl in a two-column grid, loaded
 * page by page using the offset the server returns.
 */
public final class UploadedFragment
  extends Fragment
{
  /**
   * Holds only the raw array of the latest response and is replaced on each page.
   */
  JSONArray fetchedVideos;
  Context context;
  int backgroundColor;
  List<JSONObject> items;
  boolean loading;
  RequestManager requestManager;
  
  public UploadedFragment() {}
  
  @SuppressLint({"ValidFragment"})
  public UploadedFragment(int backgroundColor)
  {
    this.backgroundColor = backgroundColor;
  }
  
  ItemClickListener itemClickListener;
  /**
   * Collects every non-ad post across pages in the same order as items, so one grid position
   * indexes both.
   */
  JSONArray allVideos = new JSONArray();
  RecyclerView recyclerView;
  View rootView;
  ApiClient request;
  Map<String, String> requestParams;
  ResponseCallback<String> responseCallback;
  /**
   * Page cursor: it starts at "0" and takes the offset field of each successful response, or an
   * empty string when that field is absent, because that is what optString returns by default.
   */
  String offset = "0";
  VideoFeedAdapter adapter;
  
  /**
   * Each call builds a new callback, parameter map and ApiClient, so the request carries the
   * offset as it stood at call time.
   */
  public final void loadVideos()
  {
    this.responseCallback = new ResponseCallback<String>()
    {
      @Override
      public final void onResponse(String response)
      {
        try
        {
          int i = 0;
          UploadedFragment.this.loading = false;
          JSONObject json = new JSONObject(response);
          if (json.has(AppConstants.successKey))
          {
            UploadedFragment.this.fetchedVideos = json.getJSONArray(AppConstants.successKey);
            UploadedFragment.this.offset = json.optString("offset");
            // Ad entries from the server are skipped
            while (i < UploadedFragment.this.fetchedVideos.length())
            {
              // optInt gives 0 when is_ad is missing or not numeric, so only an exact 1 is
              // dropped. A post with is_ad 0 or no is_ad key is kept.
              if (UploadedFragment.this.fetchedVideos.getJSONObject(i).optInt("is_ad") != 1)
              {
                UploadedFragment.this.items.add(UploadedFragment.this.fetchedVideos.getJSONObject(i));
                UploadedFragment.this.allVideos.put(UploadedFragment.this.fetchedVideos.getJSONObject(i));
              }
              i += 1;
            }
            UploadedFragment.this.adapter.notifyDataSetChanged();
            return;
          }
          // A reply with neither the success key nor the error key shows a generic toast. A reply
          // with only the error key ends without any message.
          if (!json.has(AppConstants.errorKey))
          {
            Toast.makeText(UploadedFragment.this.context, "Something wrong...", Toast.LENGTH_SHORT).show();
            return;
          }
        }
        catch (Exception e)
        {
          // Malformed JSON or a non-object entry is only logged, and posts already appended from
          // this page stay in both lists.
          e.printStackTrace();
        }
      }
    };
    this.requestParams = new HashMap();
    this.requestParams.put("offset", this.offset + "");
    this.request = new ApiClient(this.responseCallback, this.requestParams, this.context);
    this.request.sendRequest(1, AppConstants.myPostsUrl);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.dummy_fragment, container, false);
    this.context = getActivity();
    RequestOptions defaultOptions = new RequestOptions();
    RequestManager requests = Glide.with(this.context.getApplicationContext());
    requests.applyDefaultRequestOptions(defaultOptions);
    this.requestManager = requests;
    ((FrameLayout)this.rootView.findViewById(R.id.dummyfrag_bg)).setBackgroundColor(this.backgroundColor);
    this.fetchedVideos = new JSONArray();
    this.itemClickListener = new ItemClickListener()
    {
      @Override
      public final void onItemClick(View view, int position)
      {
        Intent intent = new Intent(UploadedFragment.this.context, PlayStatus.class);
        intent.putExtra("myVideoList", "myVideoList");
        // Because items and allVideos share their order, this position picks the tapped post out
        // of the videoList JSON.
        intent.putExtra("position", String.valueOf(position));
        intent.putExtra("videoList", UploadedFragment.this.allVideos.toString());
        UploadedFragment.this.startActivity(intent);
        UploadedFragment.this.getActivity().overridePendingTransition(R.anim.left_to_right_fadein, R.anim.left_to_right_fadeout);
      }
    };
    // The adapter gets this same list, and later additions appear through notifyDataSetChanged.
    // A new view starts again from the first page, so allVideos and the offset start over too.
    this.items = new ArrayList();
    this.allVideos = new JSONArray();
    this.offset = "0";
    this.recyclerView = ((RecyclerView)this.rootView.findViewById(R.id.rvDownloaded));
    this.adapter = new VideoFeedAdapter(this.context, this.requestManager, this.items, this.itemClickListener);
    GridLayoutManager layoutManager = new GridLayoutManager(this.context, 2);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
    {
      @Override
      public final int getSpanSize(int position)
      {
        // Ad items span both columns
        try
        {
          // Any entry that contains an is_ad key spans both columns, whatever its value. For
          // example, a post with is_ad 0 passes the filter and still takes a full row.
          boolean isAd = UploadedFragment.this.items.get(position).has("is_ad");
          if (isAd) {
            return 2;
          }
        }
        catch (Exception e)
        {
          // An out-of-range position is logged here and falls through to a single column.
          e.printStackTrace();
        }
        return 1;
      }
    });
    this.recyclerView.setLayoutManager(layoutManager);
    this.recyclerView.setAdapter(this.adapter);
    this.recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager)
    {
      @Override
      public final void onLoadMore(int currentPage)
      {
        DebugLog.logDebug("End reached, load more...");
        // Requests the page at the stored offset, which the previous response set.
        UploadedFragment.this.loadVideos();
      }
    });
    loadVideos();
    return this.rootView;
  }
  
  @Override
  public final void onResume()
  {
    super.onResume();
  }
}
