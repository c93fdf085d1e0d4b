/*
 * Lists wallet log entries from JSON objects as rows with a description, a formatted time and an
 * amount, and adds a plus sign to positive amounts. onCreateViewHolder inflates
 * wallet_history_list_row, and WalletViewHolder looks up its views once. onBindViewHolder fills
 * those views from the object at the position and sends row taps to the ItemClickListener.
 * formatDate turns the UTC "stamp" field into a local day/month/year time.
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
import com.dalnoria.earndailyapp.GLOBAL.DebugLog;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/*
============================================================
*
* To display wallet log
============================================================
 */

public final class WalletHistoryAdapter extends RecyclerView.Adapter{

    Context context;
    ItemClickListener listener;
    /**
     * Kept by reference, so the caller's later changes to the list appear once the adapter is
     * notified.
     */
    private List<JSONObject> items;

    public WalletHistoryAdapter(Context context, List<JSONObject> jsonObjects, ItemClickListener listener) {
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

        final WalletViewHolder walletViewHolder = (WalletViewHolder) viewHolder;
        try {

            JSONObject jsonObject = items.get(position);

            // Logs the whole record on every bind.
            DebugLog.logError("H_DATA--> "+ String.valueOf(jsonObject));

            walletViewHolder.description.setText(""+jsonObject.optString("description"));
            // formatDate returns an empty string when the stamp cannot be parsed, so the time line
            // is blank rather than the bind failing.
            walletViewHolder.time.setText(""+formatDate(jsonObject.optString("stamp")));

            // "25" and "12.5" show "+25" and "+12.5", while "0", "-10" and a missing or
            // non-numeric amount show unchanged.
            if(jsonObject.optDouble("amount", 0) > 0){
                // The plus is added to the original text, not to the parsed double, so the amount
                // keeps its own formatting, such as "25.00" becoming "+25.00".
                walletViewHolder.amount.setText("+"+jsonObject.optString("amount"));
            }else{
                walletViewHolder.amount.setText(""+jsonObject.optString("amount"));
            }

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(walletViewHolder.itemView,position);
                }
            };
            // The listener is set on the whole row container and reports the position from this
            // bind call.
            walletViewHolder.container.setOnClickListener(onClickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View viewItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.wallet_history_list_row, viewGroup, false);
        return new WalletViewHolder(viewItem);

    }

    /*
    * format date
    * */
    private static String formatDate(String stamp){

        // Parses a UTC stamp shaped as year-month-day, a literal T, hour:minute:second.millis and
        // a literal Z, and formats it as day/month/year with a 12-hour clock and AM/PM marker. A
        // null, empty or differently shaped stamp throws inside the try block, so the empty result
        // is returned.
        String result = "";

        try {
            SimpleDateFormat stampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

            // The quoted 'Z' is matched only as text, so UTC must be set here for the stamp to be
            // read in that zone.
            stampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            // No zone is set, so the time is shown in the device's default zone.
            SimpleDateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy h:mm a");

            return displayFormat.format(stampFormat.parse(stamp));

        }catch (Exception ex){
            ex.printStackTrace();
        }

        return result;
    }

    /*
     * Holder for wallet history row
     * */
    public final class WalletViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        TextView description;
        TextView time;
        TextView amount;

        /**
         * Each id must exist in wallet_history_list_row; a missing one leaves its field null, and
         * bind then throws into its catch.
         */
        public WalletViewHolder(View mainView) {
            super(mainView);
            this.container = mainView.findViewById(R.id.rlMain);
            this.description = mainView.findViewById(R.id.tvDescription);
            this.time = mainView.findViewById(R.id.tvTime);
            this.amount = mainView.findViewById(R.id.tvCollectAmount);
        }
    }
}
