/*
 * Shows a list of categories, one row each built from a JSON object, and highlights the row whose
 * index matches a value stored under AppConstants.selectedCategoryIndexKey. The adapter reads that
 * stored index again every time a row is bound, so the highlight follows whatever the stored value
 * is at bind time. Each row click is passed to the supplied ItemClickListener with the row view
 * and its position. The adapter does not write the stored index itself.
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

import com.dalnoria.earndailyapp.GLOBAL.AppConstants;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;

import java.util.List;

import org.json.JSONObject;

public final class CategoryListAdapter extends RecyclerView.Adapter {

    Context context;
    private ItemClickListener clickListener;
    /**
     * The list is kept by reference, so the caller changes rows by changing this list and then
     * notifying the adapter.
     */
    private List<JSONObject> items;

    public CategoryListAdapter(Context context, List<JSONObject> items, ItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    /**
     * Passes the holder's root itemView rather than the clicked container, together with the
     * position captured when the row was bound.
     */
    private void dispatchItemClick(CategoryViewHolder viewHolder, final int position, View view) {
        clickListener.onItemClick(viewHolder.itemView,position);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        try {
            final JSONObject item = items.get(position);

            // optString returns an empty string for a missing key, so a row without an id shows
            // just "+".
            viewHolder.idView.setText("+" + item.optString("id"));
            viewHolder.nameView.setText("" + item.optString("name"));

            // -1 means no stored selection, so no row is highlighted. For example, a stored "3"
            // highlights only position 3; a non-numeric value throws inside parseInt and the catch
            // skips the rest of the bind.
            int selectedPosition = -1;
            String stored = AppConstants.getStoredString(context, AppConstants.selectedCategoryIndexKey +"");
            if (stored != null && stored.length() > 0) {
                selectedPosition = Integer.parseInt(stored);
            }

            // Both branches set the background and the text colour, so a recycled view that was
            // highlighted before is reset when it shows an unselected row.
            if (selectedPosition == position) {
                viewHolder.nameView.setBackgroundResource(R.drawable.selected_rounded_border);
                viewHolder.nameView.setTextColor(Color.parseColor("#ffffff"));
            } else {
                viewHolder.nameView.setBackgroundResource(R.drawable.rounded_border);
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            }


            // A new listener replaces the old one on every bind, so a recycled view always reports
            // its current position.
            viewHolder.container.setOnClickListener(view -> dispatchItemClick(viewHolder, position, view));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.category_list_row, parent, false);

        return new CategoryViewHolder(view);
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView checkView;
        LinearLayout container;
        TextView idView;
        TextView nameView;

        public CategoryViewHolder(View view) {
            super(view);
            idView = view.findViewById(R.id.tvCategoryIcon);
            nameView = view.findViewById(R.id.tvCategoryLable);
            checkView = view.findViewById(R.id.icDayCheck);
            container = view.findViewById(R.id.llMainDay);
        }
    }
}
