/*
 * Holds the views of one feed row and fills them from a StatusItem. The constructor looks up each
 * child view once and, when no tab spacer is wanted, hides it and pins the details block to the
 * row's bottom. onBind stores the holder as the row view's tag, which is how
 * VideoPlayerRecyclerView.playVideo reaches the thumbnail, progress bar, volume icon and Glide
 * manager of the row it plays. The thumbnail comes from the item's subtitle, and the user details
 * and like state come from its metadata JSON.
 */
package com.dalnoria.earndailyapp.utils;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.model.status.StatusItem;

import org.json.JSONObject;

public class VideoPlayerViewHolder extends RecyclerView.ViewHolder {

    View rootView;
    ImageView thumbnail, volumeControl, userProfileImage, flagIcon, downloadButton, shareButton, likeButton;
    TextView userNameText, categoryText, languageText, titleText;
    ProgressBar progressBar;
    RequestManager requestManager;
    FrameLayout mediaContainer;
    RelativeLayout profileIconLayout, tabSpacer, detailsLayout;

    /**
     * requestManager is kept for image loads here and is also borrowed by the recycler view to
     * draw the volume icon.
     */
    public VideoPlayerViewHolder(@NonNull View itemView, RequestManager requestManager, boolean showTabSpacer) {
        super(itemView);
        rootView = itemView;
        this.requestManager = requestManager;
        DebugLog.logError("Its NOT ad layout");
        mediaContainer = itemView.findViewById(R.id.media_container);
        thumbnail = itemView.findViewById(R.id.thumbnail);
        progressBar = itemView.findViewById(R.id.progressBar);
        volumeControl = itemView.findViewById(R.id.volume_control);

        tabSpacer = itemView.findViewById(R.id.tabSpacer);
        detailsLayout = itemView.findViewById(R.id.rlDetails);

        profileIconLayout = itemView.findViewById(R.id.rlProfileIcon);
        userProfileImage = itemView.findViewById(R.id.civUserProfile);
        userNameText = itemView.findViewById(R.id.tvUserName);
        titleText = itemView.findViewById(R.id.tvVideoTitle);
        categoryText = itemView.findViewById(R.id.tvVideoCategory);
        languageText = itemView.findViewById(R.id.tvVideolanguage);
        flagIcon = itemView.findViewById(R.id.ivFlag);

        downloadButton = itemView.findViewById(R.id.ivDonwload);
        shareButton = itemView.findViewById(R.id.ivShareVideo);
        likeButton = itemView.findViewById(R.id.ivLike);

        if(showTabSpacer) {
            tabSpacer.setVisibility(View.VISIBLE);
        }else {
            tabSpacer.setVisibility(View.GONE);
            // The cast needs rlDetails to sit inside a RelativeLayout; aligning it to the parent
            // bottom fills the space the hidden spacer leaves.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) detailsLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            detailsLayout.setLayoutParams(layoutParams);
        }
    }

    public void onBind(StatusItem mediaObject, final View.OnClickListener onClickListener){

        // Set on every bind so that a recycled row view always points to the holder that bound it
        // last.
        rootView.setTag(this);

        JSONObject mediaMetaData = mediaObject.metadata;

        // The item's subtitle field is used as the thumbnail image source.
        requestManager.load(mediaObject.subtitle).into(thumbnail);

        try {

            // optString returns an empty string for a missing key, so a missing or empty username
            // hides the whole user block.
            if(mediaMetaData.optString("username").equalsIgnoreCase("")){
                userNameText.setVisibility(View.GONE);
                categoryText.setVisibility(View.GONE);
                languageText.setVisibility(View.GONE);
                userProfileImage.setVisibility(View.GONE);
            }
            else {
                // A recycled holder may have hidden the block for an earlier item.
                userNameText.setVisibility(View.VISIBLE);
                categoryText.setVisibility(View.VISIBLE);
                languageText.setVisibility(View.VISIBLE);
                userProfileImage.setVisibility(View.VISIBLE);
                userNameText.setText(mediaMetaData.optString("username"));
                categoryText.setText(mediaMetaData.optString("category"));
                languageText.setText(mediaMetaData.optString("language"));

                requestManager.load(mediaMetaData.optString("profile_pic")).into(userProfileImage);
            }

            // optInt gives 0 for a missing or non-numeric value, which shows the white, unliked
            // icon.
            int isLiked = mediaMetaData.optInt("liked");
            if(isLiked==0){
                likeButton.setColorFilter(rootView.getContext().getResources().getColor(R.color.white));
            } else {
                likeButton.setColorFilter(rootView.getContext().getResources().getColor(R.color.colorPrimary));
            }

            titleText.setText(mediaMetaData.optString("title"));

            // One listener serves all five controls, so it has to tell them apart by the clicked
            // view.
            downloadButton.setOnClickListener(onClickListener);
            shareButton.setOnClickListener(onClickListener);
            flagIcon.setOnClickListener(onClickListener);
            profileIconLayout.setOnClickListener(onClickListener);
            likeButton.setOnClickListener(onClickListener);
        }
        catch (Exception exception){
            exception.printStackTrace();
        }

    }

}
