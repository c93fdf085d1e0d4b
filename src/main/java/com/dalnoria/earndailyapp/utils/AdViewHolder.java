/*
 * Holds a list row that shows an ad. The constructor finds the spacer and the ad container and
 * shows or hides the spacer. onBind swaps whatever ad view the container held for the given one.
 */
package com.dalnoria.earndailyapp.utils;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.R;
import com.google.android.gms.ads.AdView;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public View parent = null;
    RelativeLayout tabSpacer,adContainer;

    public AdViewHolder(@NonNull View itemView, boolean tabMargin) {
        super(itemView);
        this.parent = itemView;
        DebugLog.logError("Its Ad layout");
        tabSpacer = itemView.findViewById(R.id.tabSpacer);
        adContainer  = itemView.findViewById(R.id.ad_container);


        // Layouts without a spacer are tolerated, and the flag is then ignored.
        if(tabSpacer!=null){
            if(tabMargin){
                tabSpacer.setVisibility(View.VISIBLE);
            }
            else {
                tabSpacer.setVisibility(View.GONE);
            }
        }
    }

    public void onBind(AdView adView) {
        DebugLog.logError("RCAD CHILD COUNT "+adContainer.getChildCount());
        // Clearing first leaves exactly one ad in the container.
        if(adContainer.getChildCount()!=0){
            adContainer.removeAllViews();
        }
        adContainer.addView(adView);
    }
}
