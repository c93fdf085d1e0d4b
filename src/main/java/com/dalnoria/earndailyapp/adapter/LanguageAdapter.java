/*
 * Lists languages from JSON objects, showing each one's id with a leading plus and its name. It
 * highlights the row whose position equals a position stored through AppConstants under
 * selectedLanguagePositionKey. Each bind reads that stored value again, so after it changes the
 * rows must be rebound for the highlight to move. Taps anywhere in a row go to the
 * ItemClickListener with the row view and position.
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
import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;

import java.util.List;

import org.json.JSONObject;

/*
============================================================
 * Languages selection list
 *
============================================================
 */
public final class LanguageAdapter extends RecyclerView.Adapter {

    Context context;
    ItemClickListener listener;
    /**
     * Holds the caller's list without copying, so changes to it show once the adapter is notified.
     */
    private List<JSONObject> items;

    public LanguageAdapter(Context context, List<JSONObject> jsonObjects, ItemClickListener listener) {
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

        final LanguageViewHolder languageViewHolder = (LanguageViewHolder) viewHolder;
        try {

            JSONObject jsonObject = items.get(position);

            // The id is shown with a plus in front, so an id of "91" reads "+91".
            languageViewHolder.code.setText("+"+jsonObject.optString("id"));
            languageViewHolder.name.setText(""+jsonObject.optString("name"));

            // get selected position key's value
            String storedPositionValue = AppConstants.getStoredString(context,""+ AppConstants.selectedLanguagePositionKey);

            // convert string value to integer
            int selectedLanguagePosition = -1;

            // An absent or empty stored value keeps -1, which matches no position, so no row is
            // highlighted. A non-numeric value makes parseInt throw, and the catch then skips the
            // styling and the click listener for this row.
            if(storedPositionValue != null && storedPositionValue.length() > 0){
                selectedLanguagePosition = Integer.parseInt(storedPositionValue);
            }

            // check if current position equals selected position, display selected text and background
            if(selectedLanguagePosition == position){
                // Selected style: filled border drawable and white text.
                languageViewHolder.name.setBackgroundResource(R.drawable.selected_language_rounded_border);
                languageViewHolder.name.setTextColor(Color.parseColor("#ffffff"));

            }else{
                // Both branches set the background and the text colour because holders are
                // recycled, and a row would otherwise keep the selected look of whichever row used
                // the holder before.
                languageViewHolder.name.setBackgroundResource(R.drawable.language_rounded_border);
                languageViewHolder.name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }

            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(languageViewHolder.itemView,position);
                }
            };
            // The listener sits on the whole container, so a tap on the code or the name reports
            // the same position.
            languageViewHolder.container.setOnClickListener(onClickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View viewItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.language_list_row, viewGroup, false);
        return new LanguageViewHolder(viewItem);

    }

    /*
     * Holder for Language view
     * */
    public final class LanguageViewHolder extends RecyclerView.ViewHolder {

        TextView code;
        TextView name;

        ImageView checkIcon;
        LinearLayout container;

        /**
         * Looks up the row's views once per holder; the container llMainDay is the tap target
         * wired in onBindViewHolder.
         */
        public LanguageViewHolder(View mainView) {
            super(mainView);
            this.code = mainView.findViewById(R.id.tvCategoryIcon);
            this.name = mainView.findViewById(R.id.tvCategoryLable);
            this.checkIcon = mainView.findViewById(R.id.icDayCheck);
            this.container = mainView.findViewById(R.id.llMainDay);
        }
    }
}
