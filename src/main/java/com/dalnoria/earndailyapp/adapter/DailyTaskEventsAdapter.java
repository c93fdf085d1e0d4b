/*
 * Shows daily task events as rows with a title, a reward, a completed/total count, a progress bar
 * and an action label. Rows whose "code" equals AppConstants.appUsingBonusEvent are drawn
 * differently. They show a mm:ss timer built from stored minute and second strings, a progress bar
 * of minutes out of 20, and, once 20 minutes are reached, a Collect or Collected label chosen by a
 * stored flag. Every other row takes its label and progress from the JSON and gets the normal
 * label style. A tap on the label goes to the listener with the row view and position.
 */
package com.dalnoria.earndailyapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;
import com.dalnoria.earndailyapp.history.WalletFragment;
import com.sasank.roundedhorizontalprogress.RoundedHorizontalProgressBar;

import java.util.List;

import org.json.JSONObject;

public final class DailyTaskEventsAdapter extends RecyclerView.Adapter {

    Context context;
    ItemClickListener clickListener;
    private List<JSONObject> items;


    public DailyTaskEventsAdapter(Context context, List<JSONObject> items, ItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DailyTaskViewHolder viewHolder = (DailyTaskViewHolder) holder;
        try {
            final JSONObject item = items.get(position);
            DebugLog.logError("DATA: "+item);
            viewHolder.titleView.setText("" + item.optString("title"));
            viewHolder.nowView.setText("" + item.optString("label"));

            // The reward is total_reward times WalletFragment.coinRate, both parsed from strings.
            // For example, "10" and "0.5" show "+5.0". An empty or non-numeric value throws, and
            // the catch then skips every later step of this bind.
            viewHolder.rewardView.setText("+" + (Double.parseDouble(item.optString("total_reward")) * Double.parseDouble(WalletFragment.coinRate)));
            viewHolder.remainingView.setText(item.optString("completed_tasks") + "/" + item.optString("total_task"));
            // The bar's maximum is total_task and its progress is completed_tasks. For example,
            // "3" and "5" show 3 of 5 and the text "3/5".
            viewHolder.progressBar.setMax(Integer.parseInt(item.optString("total_task")));
            viewHolder.progressBar.setProgress(Integer.parseInt(item.optString("completed_tasks")));

            if(item.optString("code").equals(AppConstants.appUsingBonusEvent))
            {
                String minutes = AppConstants.getStoredString(context, AppConstants.appUseMinitKey +"");
                String sec = AppConstants.getStoredString(context, AppConstants.appUseSecondKey +"");

                // Show the stored minutes and seconds as a zero-padded timer
                if (minutes.length() == 1) {
                    viewHolder.nowView.setText("0" + minutes + ":" + sec);

                    if (sec.length() == 1) {
                        viewHolder.nowView.setText("0" + minutes + ":0" + sec);
                    }
                }else{
                    if (sec.length() == 1) {
                        if(minutes.length() == 2 && sec.length() == 1)
                        {
                            viewHolder.nowView.setText("" + minutes + ":0" + sec);
                        }else{
                            viewHolder.nowView.setText("0" + minutes + ":0" + sec);
                        }
                    }else{
                        viewHolder.nowView.setText("" + minutes + ":" + sec);
                    }
                }

                // Reaching 20 minutes replaces the timer with "Collect", even when no button flag
                // is stored.
                if(Integer.parseInt(minutes) >= 20){
                    viewHolder.nowView.setText("Collect");
                }

                // With a non-empty flag and at least 20 minutes, Boolean.parseBoolean picks the
                // label. Only "true", in any letter case, keeps "Collect" with the active style;
                // any other text shows "Collected" with the disabled style.
                String buttonFlag = AppConstants.getStoredString(context, AppConstants.collectAppUseButtonEnableKey +"");
                if(buttonFlag != null && buttonFlag.length() > 0) {
                    DebugLog.logError("Flag---> "+buttonFlag);

                    if(Integer.parseInt(minutes) >= 20 && item.optString("code").equals(AppConstants.appUsingBonusEvent)) {

                        if(Boolean.parseBoolean(buttonFlag)){
                            viewHolder.nowView.setText("Collect");
                            viewHolder.nowView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                            viewHolder.nowView.setBackgroundResource(R.drawable.rounded_border);
                        }else{
                            viewHolder.nowView.setText("Collected");
                            viewHolder.nowView.setTextColor(Color.parseColor("#BBBBBB"));
                            viewHolder.nowView.setBackgroundResource(R.drawable.disable_rounded_border);

                        }

                    }

                }

                // For this event the bar and the count text use the stored minutes out of a fixed
                // 20, overriding the total_task and completed_tasks values set above. For example,
                // 7 stored minutes show "7/20".
                viewHolder.progressBar.setMax(20);
                viewHolder.progressBar.setProgress(Integer.parseInt(AppConstants.getStoredString(context, AppConstants.appUseMinitKey +"")));
                viewHolder.remainingView.setText(AppConstants.getStoredString(context, AppConstants.appUseMinitKey +"") + "/20");
            } else {
                // Resets the label style so a recycled view that last showed a disabled
                // "Collected" row looks active again.
                viewHolder.nowView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                viewHolder.nowView.setBackgroundResource(R.drawable.rounded_border);
            }

            // The listener is set on the label only, not on the whole row, and it reports the
            // position captured at bind.
            viewHolder.nowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    clickListener.onItemClick(viewHolder.itemView, position);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.daily_task_events_row, parent, false);
        return new DailyTaskViewHolder(view);
    }

    public final class DailyTaskViewHolder extends RecyclerView.ViewHolder {
        View bottomView;
        ImageView logoView;
        TextView nowView;
        TextView remainingView;
        TextView rewardView;
        RoundedHorizontalProgressBar progressBar;
        TextView titleView;

        public DailyTaskViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tvMainTitle);
            logoView = view.findViewById(R.id.ivMainRsLable);
            rewardView = view.findViewById(R.id.tvMainRupee);
            progressBar = view.findViewById(R.id.progress_bar_main);
            remainingView = view.findViewById(R.id.tvMianRemainingTask);
            nowView = view.findViewById(R.id.tvMainNow);
            bottomView = view.findViewById(R.id.mainBottomView);
        }
    }
}
