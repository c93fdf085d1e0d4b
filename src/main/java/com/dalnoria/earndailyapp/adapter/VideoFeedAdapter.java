/*
 * Builds a mixed feed from JSON objects: an object with an "is_ad" key becomes a medium-rectangle
 * AdMob row, and every other object becomes a video row. Video rows show a thumbnail, title,
 * optional profile picture and username, and a pending label. getItemViewType tags each position 0
 * or 1, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills either an
 * AdViewHolder or a VideoViewHolder. Loaded AdViews are kept in adCache, keyed by position modulo
 * adInterval, so a later bind of the same slot reuses a view instead of sending a new request.
 * Images load through the RequestManager passed in by the caller.
 */
package com.dalnoria.earndailyapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;
import com.dalnoria.earndailyapp.utils.AdViewHolder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/*
============================================================
 * Home page feed video listing view
============================================================
 */
public final class VideoFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Written by getItemViewType and returned from it.
     */
    int viewType = -1;

    private List<JSONObject> items;
    private ItemClickListener listener;
    Context context;
    private Activity activity;

    RequestManager requestManager;

    /**
     * Maps an ad slot to its loaded AdView; a key may map to null, which bind treats the same as
     * no cached ad.
     */
    Map<Integer, AdView> adCache;

    /**
     * Slot size for the cache key: positions 4 and 9 both give slot 4, so the second one binds the
     * AdView cached for the first.
     */
    int adInterval = 5;

    public VideoFeedAdapter(Context context,RequestManager requestManager,List<JSONObject> items, ItemClickListener listener) {
        this.context = context;
        // The cast requires an Activity; passing any other Context throws ClassCastException here.
        this.activity = (Activity) context;
        this.requestManager = requestManager;
        this.items = items;
        this.listener = listener;
        adCache = new HashMap<>();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Reset on every call, so the field holds the type of whichever position was queried last.
        viewType = 0;

        // if given position contains ad, we showing rectange ad
        if(items.get(position).has("is_ad")){
            viewType = 1;
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        try {

            JSONObject jsonObject = items.get(position);

            // populate ad view
            if(jsonObject.has("is_ad")){

                // The cast holds because getItemViewType checked the same "is_ad" key and returned
                // 1, which makes onCreateViewHolder build an AdViewHolder.
                AdViewHolder adHolder = (AdViewHolder)viewHolder;

                // ads are cached by their slot within the ad interval
                int adPosition = position % adInterval;

                if(adCache.containsKey(adPosition)){

                    DebugLog.logError("Rect AD Found in cache " +adPosition);

                    final AdView adViewObj = adCache.get(adPosition);

                    if(adViewObj == null){

                        DebugLog.logError("Rect AD Found NULL");

                        // A null entry falls through to the request below, so a fresh ad is loaded
                        // for this slot.
                        adCache.put(adPosition,null);

                    }else{

                        // bind ad view
                        adHolder.onBind(adViewObj);

                        // ad found, no need to process further
                        return;
                    }
                }

                // Built with the context of the holder's parent view rather than the adapter's
                // stored context.
                final AdView adView = new AdView(adHolder.parent.getContext());

                // set ad size and its unit ID
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                adView.setAdUnitId(adHolder.parent.getContext().getString(R.string.admob_banner_rectangle));

                // Only onAdLoaded is handled, so a failed load leaves the row empty and the slot
                // uncached, and the next bind of that slot requests again.
                adView.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {

                        // when ad has been loaded successfully, bind it on view and add instance to cache
                        adHolder.onBind(adView);
                        // The view is cached only after a successful load, so the cache never
                        // holds an AdView that failed to load.
                        adCache.put(adPosition,adView);
                    }

                });
                // prepare and send ad request
                AdRequest.Builder adRequest = new AdRequest.Builder();

                // load ad
                adView.loadAd(adRequest.build());

                // Logs the adapter position, not the cache slot, of each ad request.
                DebugLog.logError("Requesting to load Rect-ADS - "+position);

            }else{

                // populate video item view
                final VideoViewHolder videoHolder = (VideoViewHolder)viewHolder;

                // thumbnail load
                requestManager.load(jsonObject.optString("image"))
                        .into(videoHolder.thumbnail);

                // Profile picture
                if(!jsonObject.optString("profile_pic").equalsIgnoreCase("") ){
                    // The profile picture and the username are shown and hidden together, so an
                    // empty or missing profile_pic also hides the username set further down.
                    videoHolder.profilePic.setVisibility(View.VISIBLE);
                    videoHolder.username.setVisibility(View.VISIBLE);
                    requestManager.load(jsonObject.optString("profile_pic"))
                            .into(videoHolder.profilePic);
                }else{
                    videoHolder.profilePic.setVisibility(View.GONE);
                    videoHolder.username.setVisibility(View.GONE);
                }

                // check if status key exists in object & status is still pending, then display label on top
                // right hand side
                if(jsonObject.has("status")){
                    // Only the exact, case-sensitive value "pending" shows the label. Every branch
                    // sets visibility so that a recycled holder does not keep a label from an
                    // earlier row.
                    if(jsonObject.optString("status").equals("pending")){
                        videoHolder.pendingLabel.setText("Pending");
                        videoHolder.pendingLabel.setVisibility(View.VISIBLE);
                    }else{
                        videoHolder.pendingLabel.setVisibility(View.GONE);
                    }
                }else{
                    videoHolder.pendingLabel.setVisibility(View.GONE);
                }

                // set title
                videoHolder.title.setText(""+jsonObject.optString("title"));

                // set username
                videoHolder.username.setText(jsonObject.optString("username"));

                // click listener on video item
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the position from this bind call and the whole row view to the
                        // listener.
                        listener.onItemClick(videoHolder.itemView, position);
                    }
                };

                // set click listener on view
                videoHolder.container.setOnClickListener(onClickListener);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The value 1 matches the ad tag from getItemViewType; any other value, including 0,
        // inflates a video row.
        if (viewType == 1) {

            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rc_ad_item, viewGroup, false);
            return new AdViewHolder(itemView,false);

        } else {

            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.home_video_list_row, viewGroup, false);
            return new VideoViewHolder(itemView);

        }

    }

    /*
    ==========================
    * View Holders
    ==========================
     */

    public final class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView pendingLabel;
        TextView username;

        ImageView thumbnail;
        ImageView profilePic;

        LinearLayout container;

        /**
         * Finds the video row's views once per holder; llView is the tap target set in bind.
         */
        public VideoViewHolder(View mainView) {
            super(mainView);
            this.title = mainView.findViewById(R.id.tvVideoTitle);
            this.username = mainView.findViewById(R.id.tvUserName);
            this.thumbnail = mainView.findViewById(R.id.ivThumb);
            this.profilePic = mainView.findViewById(R.id.imgProfilePic);
            this.container = mainView.findViewById(R.id.llView);
            this.pendingLabel = mainView.findViewById(R.id.tvPending);
        }
    }
}
