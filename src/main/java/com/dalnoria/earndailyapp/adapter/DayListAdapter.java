/*
 * Shows a row of day cells for a check-in streak, each built from a JSON object with an amount and
 * a day label. The "checked_in" field decides the cell's look. A checked-in day hides its label,
 * shows the check icon and uses the empty circle with grey text. Any other day shows its label,
 * hides the icon and uses the filled circle with white text. onCreateViewHolder sizes each cell
 * from the parent's measured width, and a tap on a cell is passed to the listener with its
 * position.
 */
package com.dalnoria.earndailyapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;

import java.util.List;

import org.json.JSONObject;

public final class DayListAdapter extends RecyclerView.Adapter {

    Context context;
    ItemClickListener clickListener;
    private List<JSONObject> items;


    public DayListAdapter(Context context, List<JSONObject> items, ItemClickListener clickListener) {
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
        final DayViewHolder viewHolder = (DayViewHolder) holder;
        try {
            final JSONObject item = items.get(position);
            // The amount is shown with a leading "+"; a missing amount shows just "+".
            viewHolder.counterView.setText("+" + item.optString("amount"));
            viewHolder.dayLabelView.setText("" + item.optString("day"));
            // Only the exact string "1" counts as checked in. "0", "true" or a missing key all use
            // the unchecked style.
            if(item.optString("checked_in").equals("1")){
                // Both branches set visibility, background and text colour, so a recycled cell
                // never keeps the state of the day it showed before.
                viewHolder.dayLabelView.setVisibility(View.GONE);
                viewHolder.checkView.setVisibility(View.VISIBLE);
                viewHolder.counterView.setBackgroundResource(R.drawable.empty_circle);
                viewHolder.counterView.setTextColor(Color.parseColor("#BBBBBB"));
            }else{
                viewHolder.dayLabelView.setVisibility(View.VISIBLE);
                viewHolder.checkView.setVisibility(View.GONE);
                viewHolder.counterView.setBackgroundResource(R.drawable.fill_circle);
                viewHolder.counterView.setTextColor(Color.parseColor("#FFFFFF"));
            }


            // The position is captured at bind time, so rows must be rebound after the list
            // changes for clicks to report current positions.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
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
        View view = inflater.inflate(R.layout.day_list_row, parent, false);

        // Each cell takes an eighth of the list width
        // This depends on the parent being measured already. For example, a 1080 px wide list
        // gives 135 px cells. Before measurement getMeasuredWidth returns 0, which makes every
        // cell 0 wide.
        view.getLayoutParams().width = parent.getMeasuredWidth() / 8;

        return new DayViewHolder(view);
    }

    /**
     * Holds the cell's views, looked up once when the holder is created. The check icon's
     * visibility is changed in onBindViewHolder.
     */
    public final class DayViewHolder extends RecyclerView.ViewHolder {
        ImageView checkView;
        TextView counterView;
        TextView dayLabelView;
        LinearLayout container;

        public DayViewHolder(View view) {
            super(view);
            counterView =  view.findViewById(R.id.tvDayCounter);
            dayLabelView = view.findViewById(R.id.tvDayLable);
            checkView = view.findViewById(R.id.icDayCheck);
            container = view.findViewById(R.id.llMainDay);
        }
    }
}
