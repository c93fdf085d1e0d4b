/*
 * Shows a list of JSON records as rows with a description, a formatted time, an amount and a
 * status, one row per list element. onCreateViewHolder inflates the row layout and
 * HistoryViewHolder looks up its views once. onBindViewHolder then fills them from the JSON object
 * at that position, passing the "stamp" field through formatDate. A tap on a row goes to the
 * shared ItemClickListener with the row view and its position.
 */
package com.dalnoria.earndailyapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/*
============================================================
*
* To display collect amount history
============================================================
 */

public final class HistoryAdapter extends RecyclerView.Adapter{

    Context context;
    ItemClickListener listener;
    /**
     * Holds the caller's list itself, so getItemCount reads its size live and the caller must
     * notify the adapter after changing it.
     */
    private List<JSONObject> items;

    public HistoryAdapter(Context context, List<JSONObject> jsonObjects, ItemClickListener listener) {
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

        final HistoryViewHolder historyViewHolder = (HistoryViewHolder) viewHolder;
        try {

            JSONObject jsonObject = items.get(position);

            // optString gives an empty string for a missing key, so a record without a description
            // shows a blank line rather than failing.
            historyViewHolder.description.setText(""+jsonObject.optString("description"));
            historyViewHolder.time.setText(""+formatDate(jsonObject.optString("stamp")));
            // Amounts are shown as text with a currency prefix, so "50" becomes "Rs.50" and a
            // missing amount shows just "Rs.".
            historyViewHolder.amount.setText("Rs."+jsonObject.optString("amount"));
            historyViewHolder.status.setText("("+jsonObject.optString("status")+")");

            // The position reported to the listener is the one passed to this bind call, captured
            // by the anonymous class.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(historyViewHolder.itemView,position);
                }
            };
            historyViewHolder.container.setOnClickListener(onClickListener);


        } catch (Exception e) {
            // Any exception is only printed, and the row keeps whatever fields were set before the
            // failing step.
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Passing the parent with attachToRoot false applies the row's layout params while leaving
        // it to RecyclerView to add the view.
        View viewItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.record_history_list_row, viewGroup, false);
        return new HistoryViewHolder(viewItem);

    }

    /*
    * format date
    * */
    private static String formatDate(String stamp){

        // Parses a UTC stamp shaped as year-month-day, a literal T, hour:minute:second.millis and
        // a literal Z, then rewrites it as day/month/year with a 12-hour clock and AM/PM marker. A
        // null, empty or differently shaped stamp makes parse throw, so the method falls through
        // and returns the empty string.
        String result = "";

        try {
            SimpleDateFormat stampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            // Setting UTC is needed because the quoted 'Z' is matched as plain text, so the
            // pattern does not read any zone from the stamp.
            stampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            // No zone is set here, so the display uses the device's default time zone.
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy h:mm a");

            return displayFormat.format(stampFormat.parse(stamp));

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return result;
    }

    /*
     * Holder for history row
     * */
    public final class HistoryViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        TextView description;
        TextView time;
        TextView amount;
        TextView status;

        /**
         * Each id must exist in record_history_list_row; a missing one leaves its field null, and
         * bind then throws into its catch.
         */
        public HistoryViewHolder(View mainView) {
            super(mainView);
            this.container = mainView.findViewById(R.id.rlMain);
            this.description = mainView.findViewById(R.id.tvDescription);
            this.time = mainView.findViewById(R.id.tvTime);
            this.amount = mainView.findViewById(R.id.tvCollectAmount);
            this.status = mainView.findViewById(R.id.tvStatus);
        }
    }
}
