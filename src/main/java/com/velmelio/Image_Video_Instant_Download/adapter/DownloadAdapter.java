/*
 * Binds the queued InstaModel rows to a RecyclerView. setItems replaces the whole list and redraws
 * it, and calls the listener's onCleared when the new list is empty. onBindViewHolder fills each
 * row and attaches one shared click handler to both the row and its download button. The listener
 * therefore receives the tapped view and can switch on its id.
 */
package com.velmelio.Image_Video_Instant_Download.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.listener.ItemClickListener;
import com.velmelio.Image_Video_Instant_Download.model.InstaModel;
import com.velmelio.Image_Video_Instant_Download.widget.CustomButton;
import com.velmelio.Image_Video_Instant_Download.widget.CustomTextview;

import java.util.ArrayList;
import java.util.List;

/**
 * Queued downloads: a row shows the remote picture and the caption. Taps on the row and on its
 * download button go to the listener, which tells them apart by the view; an empty list is
 * reported through onCleared.
 */
public class DownloadAdapter extends RecyclerView.Adapter<DownloadAdapter.DownloadViewHolder> {

    /**
     * Owned by the adapter. setItems copies the given models into it, so later changes to the
     * caller's list do not show until setItems is called again.
     */
    private final ArrayList<InstaModel> items = new ArrayList<>();
    private Context context;
    private ItemClickListener<InstaModel> listener;

    public DownloadAdapter(Context context, ItemClickListener<InstaModel> listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<InstaModel> models) {
        items.clear();
        items.addAll(models);
        notifyDataSetChanged();
        // Checked after the refresh so the listener can swap the list for its empty view. A
        // non-empty list triggers no call, so showing the list again is left to the caller.
        if (items.isEmpty()) {
            listener.onCleared();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public DownloadViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new DownloadViewHolder(LayoutInflater.from(context).inflate(R.layout.row_download_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(final DownloadViewHolder holder, int position) {
        final InstaModel model = items.get(position);
        // TextUtils.isEmpty treats null and "" alike, so both skip the image load.
        if (!TextUtils.isEmpty(model.getImageUrl())) {
            Picasso.with(context).load(model.getImageUrl()).into(holder.image);
        }
        // Falls back to the post link when the caption is null or empty.
        holder.text.setText(TextUtils.isEmpty(model.getTitle()) ? model.getInstaUrl() : model.getTitle());
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time rather than at bind time, so the
                // position reflects any moves made since the row was bound.
                listener.onItemClick(v, holder.getAdapterPosition(), model);
            }
        };
        holder.itemView.setOnClickListener(click);
        // Both views share this handler. DownloadsFragment tells them apart by checking whether
        // the view id is btndownload.
        holder.downloadButton.setOnClickListener(click);
    }

    static class DownloadViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private CustomTextview text;
        private CustomButton downloadButton;

        DownloadViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivpost);
            text = itemView.findViewById(R.id.tvtext_text);
            downloadButton = itemView.findViewById(R.id.btndownload);
        }
    }
}
