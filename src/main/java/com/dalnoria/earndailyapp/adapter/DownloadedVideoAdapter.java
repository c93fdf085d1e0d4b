/*
 * Lists video files, one row per File, with a thumbnail loaded through Glide, a title made from
 * the file name, and two click targets. Tapping the row calls the play listener and tapping the
 * delete icon calls the delete listener. Both receive the row view and the position captured at
 * bind. Row height is set from the parent's measured width when the row view is created.
 */
package com.dalnoria.earndailyapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.dalnoria.earndailyapp.R;
import com.dalnoria.earndailyapp.listeners.ItemClickListener;

import java.io.File;
import java.util.List;

public final class DownloadedVideoAdapter extends RecyclerView.Adapter {

    Context context;
    ItemClickListener deleteClickListener;
    ItemClickListener playClickListener;
    /**
     * Files are held by reference. After a delete the caller must update this list and notify the
     * adapter, or the rows keep their old positions.
     */
    private List<File> files;

    public DownloadedVideoAdapter(Context context, List<File> files, ItemClickListener playClickListener, ItemClickListener deleteClickListener) {
        this.context = context;
        this.files = files;
        this.playClickListener = playClickListener;
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public final int getItemCount() {
        return files.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final DownloadedVideoViewHolder viewHolder = (DownloadedVideoViewHolder) holder;
        try {
            final File file = files.get(position);

            // The delete listener receives the row position, not the File, so the caller looks the
            // file up in its own list at that index.
            viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteClickListener.onItemClick(viewHolder.itemView, position);
                }
            });

            // The default options applied to the request manager are an empty RequestOptions, so
            // the load below runs with Glide's defaults.
            RequestOptions requestOptions = new RequestOptions();
            RequestManager requestManager =  Glide.with(context);
            requestManager.applyDefaultRequestOptions(requestOptions);

            // Loads the local file into the thumbnail view through Glide, which is bound to the
            // adapter's Context.
            requestManager.load(file.getAbsoluteFile())
                    .into(viewHolder.thumbView);

            // The title strips every ".mp4" and turns each underscore into a space. For example,
            // "My_Trip_Clip.mp4" becomes "My Trip Clip".
            viewHolder.titleView.setText("" + file.getName().replace(".mp4", "").replace("_", " "));
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playClickListener.onItemClick(viewHolder.itemView, position);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.donwloaded_video_list_row, parent, false);
        // The row height is the parent width minus 150 px. For example, 1080 gives 930.
        view.getLayoutParams().height = parent.getMeasuredWidth() - 150;

        return new DownloadedVideoViewHolder(view);
    }

    /**
     * Holds the row's views, looked up once per holder. container is the play target and
     * deleteView is the delete target.
     */
    public final class DownloadedVideoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        ImageView deleteView;
        ImageView thumbView;
        TextView titleView;

        public DownloadedVideoViewHolder(View itemView) {
            super(itemView);
            this.titleView =  itemView.findViewById(R.id.tvVideoTitle);
            this.thumbView =  itemView.findViewById(R.id.ivThumb);
            this.deleteView =  itemView.findViewById(R.id.ivDelete);
            this.container =  itemView.findViewById(R.id.llView);
        }
    }
}
