/*
 * Displays one saved post from a model passed in the launching intent and lets the user repost or
 * delete it. onCreate reads the model under the extra key "instaModel" and finishes at once if it
 * is missing. Otherwise initViews binds the views, shows the local file (or the remote image URL
 * when that file is gone) and fills the credit, text and tags fields. Button taps go through
 * onClick, which either opens the delete confirmation or builds a caption and hands it to
 * shareToInstagram. The model field is the state all of these read, and the delete path also
 * updates the app database and preferences.
 */
package com.velmelio.Image_Video_Instant_Download.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.model.InstaModel;
import com.velmelio.Image_Video_Instant_Download.widget.CustomButton;
import com.velmelio.Image_Video_Instant_Download.widget.CustomTextview;

import java.io.File;

public class RepostDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView postImage, videoIcon, deleteButton;
    private CustomTextview creditLabel, creditText, textLabel, textText, tagsLabel, tagsText;
    private CustomButton imageTextTagsButton, imageTagsButton, imageTextButton, imageOnlyButton;
    private int currentPosition = 0;
    /**
     * Filled only in onCreate, and every later method dereferences it without a check. That is why
     * onCreate finishes before initViews when it stays null.
     */
    private InstaModel instaModel = null;

    /**
     * Copies the caption to the clipboard, then sends the stored media straight to the Instagram
     * app. Any failure, including Instagram not being installed, is logged and the user is told
     * that Instagram is not installed.
     */
    private void shareToInstagram(String text) {

        try {
            Log.e("Text", text);
            // An empty caption skips the clipboard, so whatever the user had copied stays there;
            // the image-only button relies on this.
            if (!text.equals("")) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", text);
                    clipboard.setPrimaryClip(clip);
                } catch (Exception e) {

                }
            }

            File mediaFile = new File(instaModel.getFilePath());
            // The authority is the package name plus ".fileprovider" and has to match the
            // FileProvider declared for the app. Otherwise getUriForFile throws and the outer
            // catch shows the not-installed toast.
            Uri screenshotUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mediaFile);

            Intent share = new Intent(Intent.ACTION_SEND);
            final String mimeType = (instaModel.getFileType().equalsIgnoreCase("video") ? "video/*" : "image/*");
            share.setType(mimeType);

            // Pinning the package makes startActivity go straight to that app with no chooser;
            // when it is absent the call throws and lands in the catch below.
            share.setPackage("com.instagram.android");

            share.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            startActivity(share);

        } catch (Exception e) {
            Log.e("Report", e.toString());
            Toast.makeText(this, R.string.insta_not_install, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a small frame preview from a local video path. ThumbnailUtils returns null when it
     * cannot read the file, which leaves postImage empty.
     */
    private Bitmap createVideoThumbnail(String filePath) {
        return ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    private void initViews() {
        // The toolbar's up arrow is routed through onBackPressed, so it behaves exactly like the
        // system back key.
        Toolbar toolbar = findView(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        postImage = findView(R.id.ivpost);
        videoIcon = findView(R.id.ivvideoicon);
        deleteButton = findView(R.id.ivdelete);
        creditLabel = findView(R.id.tvcredit_label);
        creditText = findView(R.id.tvcredit_text);
        textLabel = findView(R.id.tvtext_label);
        textText = findView(R.id.tvtext_text);
        tagsLabel = findView(R.id.tvtags_label);
        tagsText = findView(R.id.tvtags_text);
        imageTextTagsButton = findView(R.id.btnimagetexttags);
        imageTagsButton = findView(R.id.btnimagetags);
        imageTextButton = findView(R.id.btnimagetext);
        imageOnlyButton = findView(R.id.btnimageonly);

        imageTextTagsButton.setOnClickListener(this);
        imageTagsButton.setOnClickListener(this);
        imageTextButton.setOnClickListener(this);
        imageOnlyButton.setOnClickListener(this);

        deleteButton.setOnClickListener(this);

        // Any exception while loading media is dropped here and leaves postImage blank, but the
        // text fields set after this block are still filled.
        try {
            File mediaFiles = new File(instaModel.getFilePath());
            // Exact match on "image"; any other file type takes the video branch and shows the
            // play icon.
            if (instaModel.getFileType().equals("image")) {
                videoIcon.setVisibility(View.GONE);
                if (mediaFiles != null && mediaFiles.exists())
                    Picasso.with(this).load(mediaFiles).into(postImage, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                else {
                    // The local file is gone, so reset the stored state and load from the remote URL
                    instaModel.setIsDownloaded(0);
                    // Saving the reset flag through the app database keeps the stored row in step
                    // with the missing file, not just this screen's copy.
                    AppInsta.getInstance().getDatabase().updateItem(instaModel);
                    Picasso.with(this).load(instaModel.getImageUrl()).into(postImage, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            } else {
                videoIcon.setVisibility(View.VISIBLE);

                if (mediaFiles != null && mediaFiles.exists())
                    postImage.setImageBitmap(createVideoThumbnail(mediaFiles.getAbsolutePath()));
                else {
                    // Same fallback as for images: the remote image URL serves as the preview of a
                    // video whose file was removed.
                    instaModel.setIsDownloaded(0);
                    AppInsta.getInstance().getDatabase().updateItem(instaModel);
                    Picasso.with(this).load(instaModel.getImageUrl()).into(postImage, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                        }
                    });
                }
            }

        } catch (Exception e) {

        }


        // Credit shows the descriptions, the text field shows the title and the tags field shows
        // the tags, matching the captions the share buttons build.
        creditText.setText(instaModel.getDescriptions());
        tagsText.setText(instaModel.getTags());
        textText.setText(instaModel.getTitle());


    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_delete_confirmation, null);

        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // set dialog size
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
        }
        // Width fills the screen and height fits the content; the attributes copied above keep
        // everything else the window already had.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (window != null) {
            window.setAttributes(lp);
        }

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        // set textviews for yes/no
        CustomTextview tvYes = dialogView.findViewById(R.id.dialog_warning_tvYes);
        CustomTextview tvNo = dialogView.findViewById(R.id.dialog_warning_tvNo);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // A preference flag is set before the database row is removed, recording that a
                // delete took place.
                AppInsta.getInstance().getPreferences().put("isDeleted", true);
                AppInsta.getInstance().getDatabase().deleteItem(instaModel);
                // The file is deleted after the row, and onBackPressed sits inside the try. If
                // file handling throws, the screen stays open and the error is only logged.
                try {
                    File f = new File(instaModel.getFilePath());
                    if (f.exists())
                        f.delete();
                    onBackPressed();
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

    /**
     * A wrong T shows up as a ClassCastException at the call site, not here.
     */
    public <T extends View> T findView(int res_id) {
        return findViewById(res_id);
    }

    @Override
    public void onClick(View view) {

        String text = "";
        // Each share button passes its own caption, and only the three that copy text show the
        // clipboard toast. Image-only passes an empty string, so nothing is copied.
        switch (view.getId()) {
            case R.id.ivdelete:
                showDeleteDialog();
                break;
            case R.id.btnimagetags:
                text = instaModel.getTags();
                shareToInstagram(text);
                Toast.makeText(this, R.string.tags_have_been_copied_to_clipboard, Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnimageonly:
                shareToInstagram("");
                break;
            case R.id.btnimagetext:
                text = instaModel.getTitle();
                shareToInstagram(text);
                Toast.makeText(this, R.string.tags_have_been_copied_to_clipboard, Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnimagetexttags:
                // Title and tags go on separate lines: title "Sunset" with tags "#sky #sea" puts
                // "Sunset", a newline, then "#sky #sea" on the clipboard.
                text = instaModel.getTitle() + "\n" + instaModel.getTags();
                shareToInstagram(text);
                Toast.makeText(this, R.string.tags_have_been_copied_to_clipboard, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repost_detail);

        try {
            // Reading the parcelable is wrapped so that a bad extra leaves the model null instead
            // of crashing.
            instaModel = getIntent().getParcelableExtra("instaModel");
        } catch (Exception e) {

        }

        // Without a model there is nothing to show, so the activity closes before initViews can
        // touch the null field.
        if (instaModel == null) {
            finish();
            return;
        }

        initViews();
    }
}
