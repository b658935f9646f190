/*
 * Shows downloaded videos as thumbnails and supports a selection mode for picking several. Each
 * bind shows a local video frame or the remote image, mirrors the model's selected flag in two
 * check views, and wires the clicks. A long press turns on the shared selectionMode flag and
 * reports to the DownloadItemListener. A tap toggles the item only while that mode is on, and it
 * always reports the item as opened. Nothing in this class turns the mode off, so a caller must
 * use setSelectionMode, and it can read the flags through getItems.
 */
package com.velmelio.Image_Video_Instant_Download.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.listener.DownloadItemListener;
import com.velmelio.Image_Video_Instant_Download.model.InstaModel;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<InstaModel> items;
    private Context context;
    private int type;
    /**
     * Starts false, and once set stays true until setSelectionMode(false) is called from outside.
     */
    private boolean selectionMode = false;
    /**
     * Called from both click handlers without a null check, so the constructor must receive a real
     * listener.
     */
    private DownloadItemListener selectionListener;

    public VideoAdapter(Context activity, int type, DownloadItemListener itemSelectionListener) {
        context = activity;
        this.type = type;
        this.selectionListener = itemSelectionListener;
        items = new ArrayList<>();
    }

    protected Bitmap getVideoThumbnail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int index) {

        // onCreateViewHolder only creates VideoViewHolder, so this check always holds for this
        // adapter's own holders.
        if (viewHolder instanceof VideoViewHolder) {

            final InstaModel model = getItem(viewHolder.getAdapterPosition());
            final VideoViewHolder holder = (VideoViewHolder) viewHolder;

            File f = new File(model.getFilePath());
            if (f.exists()) {
                holder.image.setImageBitmap(getVideoThumbnail(f.getAbsolutePath()));
            } else {
                // Local file is missing: reset the status and load from the model's URL
                model.setIsDownloaded(0);

                AppInsta.getInstance().getDatabase().updateItem(model);

                try {
                    Picasso.with(context).load(model.getImageUrl()).into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                } catch (Exception e) {

                }
            }

            // Both branches set both views, because a recycled holder still shows the previous
            // row's check state.
            if (model.isSelected()) {
                holder.checkIcon.setVisibility(View.VISIBLE);
                holder.checkBackground.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
                holder.checkBackground.setVisibility(View.GONE);
            }

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isSelectionMode()) {
                        // A tap on an unselected item sets it selected and shows both check views.
                        // A second tap hides them again.
                        model.setSelected(!model.isSelected());
                        // This stores the same object the list already holds, at the position
                        // current at click time.
                        items.set(viewHolder.getAdapterPosition(), model);
                        holder.checkIcon.setVisibility(model.isSelected() ? View.VISIBLE : View.GONE);
                        holder.checkBackground.setVisibility(model.isSelected() ? View.VISIBLE : View.GONE);
                    } else {
                        holder.checkIcon.setVisibility(View.GONE);
                        holder.checkBackground.setVisibility(View.GONE);
                    }

                    // Runs in both modes and after any toggle, so the listener sees the updated
                    // selected flag.
                    selectionListener.onItemOpened(model);
                }
            });

            // A long press switches the adapter into selection mode
            holder.image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (isSelectionMode()) {
                        // Returning false leaves the long press unconsumed, so Android still
                        // delivers the click on release. With the mode now on, that toggles this
                        // item selected and reports it opened.
                        return false;
                    }

                    setSelectionMode(true);
                    // Entering selection mode is reported with the pressed model.
                    selectionListener.onSelectionStarted(model);
                    return false;
                }
            });
        }
    }

    public void addItems(ArrayList<InstaModel> models) {
        items.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag; check views already on screen are not changed until their rows are
     * rebound.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_item_row, viewGroup, false);
        return new VideoViewHolder(view);
    }

    /**
     * Caches the picture and the two check views that mark selection.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView checkIcon;
        private ImageView checkBackground;

        VideoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.ivImage);
            checkIcon = itemView.findViewById(R.id.ivcheck);
            checkBackground = itemView.findViewById(R.id.ivcheckbg);
        }
    }


    public boolean isSelectionMode() {
        return selectionMode;
    }

    public InstaModel getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes reach the adapter without
     * any notify call.
     */
    public ArrayList<InstaModel> getItems() {
        return items;
    }

    public void clear() {
        items.clear();
        // trimToSize also releases the list's spare capacity after emptying it.
        items.trimToSize();

        notifyDataSetChanged();
    }
}
