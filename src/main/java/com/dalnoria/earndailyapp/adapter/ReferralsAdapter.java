/*
 * Renders referred users from JSON objects as rows with a circular avatar, a name, lifetime
 * earnings and a collect button. The button's look and enabled state depend on the "earned" and
 * "is_collected" fields. Avatars load through Glide with a default drawable used as placeholder
 * and on error, and the divider under the last row is hidden. Only the collect button carries a
 * click listener, which reports the row view and position to the ItemClickListener; while the
 * button is disabled, taps on it are not delivered.
 */
package com.dalnoria.earndailyapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONObject;

/*
============================================================
*
* Referral user list
============================================================
 */

public final class ReferralsAdapter extends RecyclerView.Adapter {

    Context context;
    ItemClickListener listener;
    /**
     * The caller's list, kept by reference; the last-row check in bind relies on its current size.
     */
    private List<JSONObject> items;

    public ReferralsAdapter(Context context, List<JSONObject> jsonObjects, ItemClickListener listener) {
        this.context = context;
        this.items = jsonObjects;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        final ReferralViewHolder referralViewHolder = (ReferralViewHolder) viewHolder;
        try {

            JSONObject jsonObject = items.get(position);

            // Logs the whole record each time a row is bound.
            DebugLog.logError("DATA: "+jsonObject);

            referralViewHolder.name.setText(""+jsonObject.optString("name"));
            // Lifetime earnings are shown as raw text after a fixed label, so a missing field
            // leaves only the label.
            referralViewHolder.earnedLifetime.setText("Earned for you: "+jsonObject.optString("earned_lifetime"));

            // optInt returns 0 for a missing or non-numeric field, so a row without "earned"
            // counts as collected. For example, earned 5 with is_collected 0 gives an active
            // "Collect 5" button, while earned 5 with is_collected 1, or earned 0, gives a greyed
            // "Collected".
            if(jsonObject.optInt("earned") == 0 || jsonObject.optInt("is_collected")  == 1){
                referralViewHolder.collectButton.setBackgroundResource(R.drawable.disable_rounded_border);
                referralViewHolder.collectButton.setTextColor(Color.parseColor("#BBBBBB"));
                referralViewHolder.collectButton.setText("Collected");
                // disable touch on collect button
                referralViewHolder.collectButton.setFocusable(false);
                // All of these flags are set in both branches because holders are recycled, and a
                // row would otherwise inherit the previous row's enabled or disabled state.
                referralViewHolder.collectButton.setFocusableInTouchMode(false);
                referralViewHolder.collectButton.setClickable(false);
                referralViewHolder.collectButton.setCursorVisible(false);
                referralViewHolder.collectButton.setEnabled(false);

            }else{
                // Active state: normal border, accent text colour, and the amount from "earned"
                // shown on the button.
                referralViewHolder.collectButton.setBackgroundResource(R.drawable.rounded_border);
                referralViewHolder.collectButton.setTextColor(Color.parseColor("#f45573"));
                referralViewHolder.collectButton.setText("Collect "+jsonObject.optString("earned"));

                referralViewHolder.collectButton.setFocusable(true);
                referralViewHolder.collectButton.setFocusableInTouchMode(true);
                referralViewHolder.collectButton.setClickable(true);
                referralViewHolder.collectButton.setCursorVisible(true);
                referralViewHolder.collectButton.setEnabled(true);
            }

            // default image used for the avatar
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_default);
            requestOptions.error(R.drawable.ic_default);

            RequestManager requestManager = Glide.with(context);
            // Sets these options as defaults on the RequestManager for this context, and the load
            // below adds a circle crop on top of them.
            requestManager.applyDefaultRequestOptions(requestOptions);
            requestManager
                    .load(jsonObject.optString("profile_pic"))
                    .apply(RequestOptions.circleCropTransform())
                    .into(referralViewHolder.avatar);

            // hide bottom view for last row
            if(items.size()-1 == position){
                // The last index is items.size()-1, so with 4 rows only position 3 hides its
                // divider. The else branch restores the divider when a recycled holder moves to an
                // earlier row.
                referralViewHolder.bottomView.setVisibility(View.GONE);
            }else{
                referralViewHolder.bottomView.setVisibility(View.VISIBLE);
            }

            // Reports the position from this bind call together with the row view, not the button
            // that was tapped.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(referralViewHolder.itemView,position);
                }
            };
            referralViewHolder.collectButton.setOnClickListener(onClickListener);


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View viewItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.referrals_user_list_row, viewGroup, false);
        return new ReferralViewHolder(viewItem);

    }

    /*
     * Holder for referral friends
     * */
    public final class ReferralViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView collectButton;
        TextView name;
        TextView earnedLifetime;
        View bottomView;

        /**
         * Finds the row's views once per holder; the tvCollect view acts as the collect button.
         */
        public ReferralViewHolder(View mainView) {
            super(mainView);
            this.avatar = mainView.findViewById(R.id.civUserProfile);
            this.name = mainView.findViewById(R.id.tvUserName);
            this.earnedLifetime = mainView.findViewById(R.id.tvEarnedLifeTime);
            this.collectButton = mainView.findViewById(R.id.tvCollect);
            this.bottomView = mainView.findViewById(R.id.mainBottomView);
        }
    }
}
