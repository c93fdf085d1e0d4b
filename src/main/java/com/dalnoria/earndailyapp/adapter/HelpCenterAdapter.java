/*
 * Shows help centre entries from JSON objects. Each row has a title, a read-more text and an image
 * loaded from a URL through Glide and drawn as a circle. The whole row is one click target, and a
 * tap goes to the listener with the row view and its bound position. Binding reads each item in
 * the list fresh on every call and keeps no state across rows.
 */
package com.dalnoria.earndailyapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONObject;

public final class HelpCenterAdapter extends RecyclerView.Adapter {

    Context context;
    ItemClickListener clickListener;
    private List<JSONObject> items;


    public HelpCenterAdapter(Context context, List<JSONObject> items, ItemClickListener clickListener) {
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
        final HelpCenterViewHolder viewHolder = (HelpCenterViewHolder) holder;
        try {
            final JSONObject item = items.get(position);
            // The transforms run in order: CenterCrop first fills the view's box, then CircleCrop
            // cuts that square into a circle.
            RequestOptions transformOptions = new RequestOptions().transform(new CenterCrop(), new CircleCrop());

            // JSON keys are case-sensitive, so the item must use "Title" and "readMore" exactly. A
            // missing key shows an empty text.
            viewHolder.titleView.setText("" + item.optString("Title"));
            viewHolder.readMoreView.setText("" + item.optString("readMore"));


            RequestOptions requestOptions = new RequestOptions();
            RequestManager requestManager =  Glide.with(context);
            requestManager.applyDefaultRequestOptions(requestOptions);
            // The "image" value is passed to Glide as a URL or path string; a missing key gives an
            // empty string to load.
            requestManager
                    .load(item.optString("image"))
                    .apply(transformOptions)
                    .into(viewHolder.logoView);

            // The click is set on the row container, so the whole row is the target, and it
            // reports the position captured at this bind.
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
        View view = inflater.inflate(R.layout.help_center_list_row, parent, false);
        return new HelpCenterViewHolder(view);
    }

    /**
     * Holds the row's views, found once when the holder is created. logoView is a CircleImageView
     * that receives the Glide image.
     */
    public final class HelpCenterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        CircleImageView logoView;
        TextView readMoreView;
        TextView titleView;

        public HelpCenterViewHolder(View view) {
            super(view);
            this.readMoreView =  view.findViewById(R.id.tvHelpCenterReadMore);
            this.titleView =  view.findViewById(R.id.tvHelpCenterTitle);
            this.logoView =  view.findViewById(R.id.ivtvHelpCenterLogo);
            this.container =  view.findViewById(R.id.llView);
        }
    }
}
