/*
 * Shows saved posts, image or video, as list rows with a picture, three text fields and share,
 * delete and repost buttons. Rows come from a list that addItems appends to and clear empties, and
 * onBindViewHolder picks the picture source from each model's file path, file type and URL, then
 * wires the buttons. Delete first asks for confirmation, then removes the database record, the
 * list entry and the local file, in that order. Both binding and deletion reach the database
 * through the shared AppInsta instance.
 */
package com.velmelio.Image_Video_Instant_Download.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.activity.PlayerActivity;
import com.velmelio.Image_Video_Instant_Download.activity.RepostDetailActivity;
import com.velmelio.Image_Video_Instant_Download.model.InstaModel;
import com.velmelio.Image_Video_Instant_Download.widget.CustomButton;
import com.velmelio.Image_Video_Instant_Download.widget.CustomTextview;

import java.io.File;
import java.util.ArrayList;

public class RepostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backs every row. It starts empty, grows only through addItems, and shrinks through a
     * confirmed delete or clear.
     */
    private ArrayList<InstaModel> items;
    private Context context;
    private int type;

    public RepostAdapter(Context activity, int type) {
        context = activity;
        this.type = type;
        items = new ArrayList<>();
    }

    /**
     * Decodes a small frame from the video on the calling UI thread. ThumbnailUtils may return
     * null for a corrupt or unsupported file, and then the ImageView is left blank.
     */
    private Bitmap getVideoThumbnail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
    }


    /**
     * Builds a title-less, full-width dialog from dialog_delete_confirmation. Nothing is deleted
     * unless the yes text is tapped; tapping no, or outside the dialog since it is cancelable,
     * only closes it.
     */
    private void confirmDelete(final InstaModel model, final int position) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        View dialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_delete_confirmation, null);
        dialogBuilder.setView(dialogContent);
        final AlertDialog dialog = dialogBuilder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The window may be null at this point, so its attributes are copied only when present;
        // that way only width and height change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (window != null) {
            window.setAttributes(lp);
        }

        // Clears the window's default background so that only the inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);

        CustomTextview tvYes = dialogContent.findViewById(R.id.dialog_warning_tvYes);
        CustomTextview tvNo = dialogContent.findViewById(R.id.dialog_warning_tvNo);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The database row is removed before the try block, so it is gone even if the list
                // removal or file deletion below throws.
                AppInsta.getInstance().getDatabase().deleteItem(model);

                try {
                    // position was read when delete was tapped. remove shifts every later item
                    // down by one, so all rows are rebound rather than just one.
                    items.remove(position);
                    notifyDataSetChanged();

                    // The file is removed last, and a path with no file behind it is skipped.
                    File f = new File(model.getFilePath());
                    if (f.exists())
                        f.delete();

                } catch (Exception e) {
                    Log.e("Delete", e.toString());
                }
            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int index) {

        // Takes the position from the holder rather than from index; during a normal bind the two
        // are the same.
        final InstaModel model = getItem(viewHolder.getAdapterPosition());
        RepostViewHolder holder = (RepostViewHolder) viewHolder;

        final File f = new File(model.getFilePath());

        try {

            // The comparison is case-sensitive and only "image" takes this branch; any other type
            // is drawn as a video. The share button instead matches "video" ignoring case.
            if (model.getFileType().equals("image")) {
                holder.videoIcon.setVisibility(View.GONE);

                if (f.exists()) {

                    // Both callbacks are empty, so a failed load leaves whatever the ImageView
                    // already held.
                    Picasso.with(context).load(f).into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });

                } else {
                    // Local file is missing: reset the status and load from the model's URL
                    model.setIsDownloaded(0);
                    // This writes to the database on every bind of an image row whose file is
                    // missing, not only the first time.
                    AppInsta.getInstance().getDatabase().updateItem(model);

                    Picasso.with(context).load(model.getImageUrl()).into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                }

            } else {

                // Video rows show the play overlay. They use a local frame when the file exists
                // and the remote image URL otherwise, with no change to the download status.
                holder.videoIcon.setVisibility(View.VISIBLE);

                if (f.exists())
                    holder.image.setImageBitmap(getVideoThumbnail(f.getAbsolutePath()));
                else
                    Picasso.with(context).load(model.getImageUrl()).into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
            }
        } catch (Exception e) {
        }

        // The text fields are set outside the try block, so they are filled even when the picture
        // load throws.
        holder.creditText.setText(model.getDescriptions());
        holder.text.setText(model.getTitle());
        holder.tags.setText(model.getTags());

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Uri videoURI = FileProvider.getUriForFile(
                            context,
                            context.getPackageName() + ".fileprovider",
                            f);

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                    // The shared text is the app name, " App : ", the rateUrl string and the
                    // package name, run together.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " App : " + context.getString(R.string.rateUrl) + context.getPackageName());
                    shareIntent.setType(model.getFileType().equalsIgnoreCase("video") ? "video/*" : "image/*");
                    context.startActivity(Intent.createChooser(shareIntent, "Share"));

                } catch (Exception e) {
                    Log.e("Exception", e.toString());
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The position is read at click time, so it reflects any rows removed since
                    // this one was bound.
                    confirmDelete(model, viewHolder.getAdapterPosition());
                } catch (Exception e) {
                    Log.e("Delete", e.toString());
                }
            }
        });

        holder.repostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RepostDetailActivity.class);
                // Putting the model under "instaModel" requires InstaModel to be Parcelable or
                // Serializable. The tap on the picture below passes it under the same key.
                intent.putExtra("instaModel", model);
                context.startActivity(intent);
            }
        });

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("instaModel", model);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Appends without checking for duplicates, so a model added twice shows as two rows.
     */
    public void addItems(ArrayList<InstaModel> models) {
        items.addAll(models);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Passing the parent with attach set to false applies its layout params, while
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_repost_list_item, viewGroup, false);
        return new RepostViewHolder(view);
    }


    /**
     * Looks up each row's views once, when the row is inflated, so binding does not search the
     * layout again.
     */
    private class RepostViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView videoIcon;
        private CustomTextview creditText;
        private CustomTextview text;
        private CustomTextview tags;
        private CustomButton deleteButton;
        private CustomButton shareButton;
        private CustomButton repostButton;

        RepostViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.ivpost);
            videoIcon = itemView.findViewById(R.id.ivvideoicon);
            creditText = itemView.findViewById(R.id.tvcredit_text);
            text = itemView.findViewById(R.id.tvtext_text);
            tags = itemView.findViewById(R.id.tvtags_text);
            deleteButton = itemView.findViewById(R.id.btndelete);
            shareButton = itemView.findViewById(R.id.btnshare);
            repostButton = itemView.findViewById(R.id.btnrepost);
        }
    }


    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public InstaModel getItem(int position) {
        return items.get(position);
    }

    public void clear() {
        items.clear();
        // trimToSize also releases the list's spare capacity after emptying it.
        items.trimToSize();

        notifyDataSetChanged();
    }
}
