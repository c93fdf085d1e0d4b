/*
 * Adapts a list of status items: entries titled "ads" in any letter case become ad rows, and all
 * others become video rows. Ad rows share up to adInterval ad views keyed by position modulo
 * adInterval. Each view is cached in a map once it loads, so rows far apart reuse the same loaded
 * ad. Video rows pass their item and the shared click listener to VideoPlayerViewHolder. tabMargin
 * is read only when holders are created, so setTabMargin affects only holders made afterwards.
 */
package com.dalnoria.earndailyapp.utils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.model.status.StatusItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoPlayerRecyclerAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private ArrayList<StatusItem> items = null;
    private RequestManager imageLoader = null;
    private View.OnClickListener clickListener;
    int adViewType =0;
    int videoViewType =1;
    boolean tabMargin = false;
    Map<Integer, AdView> adViewCache;
    /**
     * Number of ad slots: positions 0, 3 and 6 share slot 0, positions 1, 4 and 7 share slot 1,
     * and so on.
     */
    int adInterval = 3; //Mod Operation

    public VideoPlayerRecyclerAdapter(ArrayList<StatusItem> items, RequestManager imageLoader, View.OnClickListener clickListener) {
        // The caller's list is kept by reference, so the caller's changes show once the adapter is
        // notified.
        this.items = items;
        this.imageLoader = imageLoader;
        this.clickListener = clickListener;
        adViewCache =  new HashMap<>();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == adViewType) {
            final AdViewHolder adHolder = (AdViewHolder) holder;
            final int slot = position % adInterval;
            if(adViewCache.containsKey(slot)){
                DebugLog.logError("Rectangle Ad Found in cache "+slot);
                final AdView cachedAdView = adViewCache.get(slot);
                // A key whose value is null is treated as absent, and a fresh ad is requested
                // below.
                if(cachedAdView!=null){
                    adHolder.onBind(cachedAdView);
                    return;
                }
                DebugLog.logError("Rectangle Ad Found NULL");
                adViewCache.put(slot,null);
            }
            // Each bind of an uncached slot sends its own request, so one slot can have several
            // loads in flight, and the last to finish replaces the cache entry.
            final AdView adView = new AdView(adHolder.parent.getContext());
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            adView.setAdUnitId(adHolder.parent.getContext().getString(R.string.admob_banner_rectangle));
            // The ad is attached and cached only after it loads. Until then a recycled holder
            // keeps whatever it showed before, and a holder that now shows another slot is left.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (adHolder.getAdapterPosition() % adInterval == slot) {
                        adHolder.onBind(adView);
                    }
                    // Cached whether or not it was shown, so the next bind of any row in this slot
                    // attaches it at once.
                    adViewCache.put(slot,adView);
                }
            });
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            VideoPlayerViewHolder videoHolder = (VideoPlayerViewHolder) holder;
            videoHolder.onBind(items.get(position), clickListener);
        }
    }



    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == adViewType) {
            View itemView = inflater.inflate(R.layout.fragment_ads_preview_item, parent, false);
            viewHolder = new AdViewHolder(itemView,tabMargin);
        } else {
            View itemView = inflater.inflate(R.layout.rc_video_item, parent, false);
            viewHolder = new VideoPlayerViewHolder(itemView, imageLoader,tabMargin);
        }
        return viewHolder;
    }



    public boolean getTabMargin() {
        return tabMargin;
    }

    public void setTabMargin(boolean tabMargin) {
        this.tabMargin = tabMargin;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item needs a non-null title, and matching ignores case, so "Ads" or "ADS" also make
        // an ad row.
        if (items.get(position).title.equalsIgnoreCase("ads")) {
            return adViewType;
        } else {
            return videoViewType;
        }
    }
}
