/*
 * Fills the drawer list from a fixed array of string resources, one row per entry, in the order of
 * LABELS. Binding the queued-downloads row queries the database for the number of rows not yet
 * downloaded, so the count is only as fresh as the last bind. Each tap passes the displayed text,
 * including any count, to the listener.
 */
package com.velmelio.Image_Video_Instant_Download.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.widget.CustomTextview;

/**
 * Rows of the navigation drawer; the queued downloads row shows the queued count after its label.
 * A tap hands the row's label to the listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(String value);
    }

    /**
     * The array order is the row order, and getItemCount follows its length, so adding an entry
     * adds a row.
     */
    private static final int[] LABELS = {R.string.home, R.string.reposts, R.string.gallery,
            R.string.queued_downloads, R.string.share_app, R.string.Rate_us};

    private Context context;
    private OnMenuItemClickListener listener;

    public MenuAdapter(Context context, OnMenuItemClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return LABELS.length;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.row_menu_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {
        String label = context.getString(LABELS[position]);
        // Compared by resource id rather than by text, so translations do not change which row
        // gets the count. For example, three queued rows show as the label followed by " (3)".
        if (LABELS[position] == R.string.queued_downloads) {
            label += " (" + AppInsta.getInstance().getDatabase().getNotDownloadedCount() + ")";
        }
        // Copied into a final local because the anonymous click listener can only capture final
        // variables.
        final String value = label;
        holder.label.setText(value);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenuItemClick(value);
            }
        });
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {

        private CustomTextview label;

        MenuViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.tvmenu);
        }
    }
}
