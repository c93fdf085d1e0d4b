/*
 * Shows a dialog holding a medium-rectangle banner ad, with a loading indicator in place until the
 * ad either loads or fails. Either way, the indicator is then hidden and the title shows the
 * message given to the constructor. The close button dismisses the dialog and then reports
 * position 0 to the listener. The AdView is created in onCreateView, detached from its container
 * in onDestroyView and destroyed in onDestroy.
 */
package com.dalnoria.earndailyapp.history;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.wang.avi.AVLoadingIndicatorView;

@SuppressLint({"ValidFragment"})
public final class AdDialogFragment extends DialogFragment {
    Context context;
    AdView adView;
    private RelativeLayout adContainer;
    View rootView;
    ImageView closeButton;
    AVLoadingIndicatorView progressBar;
    String message = "";
    TextView titleView;
    ItemClickListener clickListener;

    @SuppressLint("ValidFragment")
    public AdDialogFragment(ItemClickListener itemClickListener, String message) {
        // Both values must be supplied here: the close handler calls clickListener with no null
        // check, and the message is shown once the ad settles.
        this.clickListener = itemClickListener;
        this.message = message;
    }

    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        this.rootView = layoutInflater.inflate(R.layout.ads_dialog, viewGroup, false);
        this.context = getActivity();
        // Any exception during setup is only printed, and the inflated view is still returned,
        // possibly without an ad or working buttons.
        try {
            this.adContainer = (RelativeLayout) this.rootView.findViewById(R.id.rectangleAdContainer);
            this.closeButton = (ImageView) this.rootView.findViewById(R.id.ivClose);
            this.progressBar = (AVLoadingIndicatorView) this.rootView.findViewById(R.id.pbProgress);
            this.titleView = (TextView) this.rootView.findViewById(R.id.ivTitle);
            this.closeButton.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // The dialog is dismissed before the listener runs, so the listener sees it
                    // already closing.
                    AdDialogFragment.this.dismiss();
                    AdDialogFragment.this.clickListener.onItemClick(view, 0);
                }
            });
            // An AdView left from an earlier view creation is destroyed first, so only one is ever
            // alive.
            if (this.adView != null) {
                this.adView.destroy();
                this.adView = null;
            }
            this.adView = new AdView(this.context);
            this.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            this.adView.setAdUnitId(this.context.getResources().getString(R.string.admob_banner_rectangle));
            // The ad goes into the container before loading so it can draw as soon as it arrives.
            this.adContainer.addView(this.adView);
            // Hide the progress indicator and show the message whether or not the ad loads
            this.adView.setAdListener(new AdListener() {
                public final void onAdFailedToLoad(int i) {
                    AdDialogFragment.this.progressBar.setVisibility(View.GONE);
                    AdDialogFragment.this.titleView.setText(AdDialogFragment.this.message);
                }

                public final void onAdLoaded() {
                    AdDialogFragment.this.progressBar.setVisibility(View.GONE);
                    AdDialogFragment.this.titleView.setText(AdDialogFragment.this.message);
                }
            });
            // The request runs asynchronously, and its result reaches the listener set above.
            this.adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.rootView;
    }

    public final void onDestroyView() {
        // Only detaches the ad from the old hierarchy; the AdView itself lives until onDestroy.
        this.adContainer.removeView(this.adView);
        super.onDestroyView();
    }

    public final void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
        }
        super.onDestroy();
    }
}
