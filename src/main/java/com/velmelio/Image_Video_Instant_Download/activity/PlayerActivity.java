/*
 * Shows one downloaded item full screen. A video plays in a VideoView whose controller steps
 * through every stored video with next and previous. An image appears in a ViewPager holding one
 * zoom fragment per stored image. initViews reads the item from the "instaModel" extra, loads the
 * matching list from the database and finds the item's position by id. From then on, currentModel
 * and currentIndex track what is on screen, and the share, delete and repost buttons act on them.
 * Deleting removes the database entry and the file and then goes back; onResume also goes back
 * whenever the "isDeleted" preference is true.
 */
package com.velmelio.Image_Video_Instant_Download.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.adapter.TabPagerAdapter;
import com.velmelio.Image_Video_Instant_Download.fragment.ZoomFragment;
import com.velmelio.Image_Video_Instant_Download.model.InstaModel;
import com.velmelio.Image_Video_Instant_Download.widget.CustomTextview;

import java.io.File;
import java.util.ArrayList;

public class PlayerActivity extends AppCompatActivity implements View.OnClickListener {

    private ProgressBar progressBar;
    private VideoView videoView;
    private ViewPager viewPager;
    private ImageView shareButton, deleteButton, repostButton;
    /**
     * Null until initViews reads the intent. A missing extra finishes the activity before any
     * button can use this field.
     */
    private InstaModel currentModel = null;
    private MediaController mediaController;
    /**
     * Stays 0 when no id in the list matches, so the pager then opens on the first image and next
     * plays index 1.
     */
    private int currentIndex = 0;
    private ArrayList<InstaModel> mediaList;


    /**
     * Sharing current media
     */
    private void shareMedia(InstaModel model) {
        try {
            File filePath = new File(model.getFilePath());
            // The authority is the package name plus ".fileprovider", which must match a
            // FileProvider declared for this app. The content Uri lets the receiving app read the
            // file.
            Uri uri = FileProvider.getUriForFile(PlayerActivity.this, getPackageName() + ".fileprovider", filePath);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " App : " + getString(R.string.rateUrl) + getPackageName());
            shareIntent.setType((model.getFileType().equalsIgnoreCase("video")) ? "video/*" : "image/*");
            startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch (Exception e) {
            // Any failure, such as getUriForFile rejecting a path outside the provider's roots, is
            // only logged.
            Log.e("Exception", e.toString());
        }
    }

    /**
     * Asking for a media delete confirmation
     */
    private void confirmDelete(final InstaModel model) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(PlayerActivity.this);
        View warningLay = getLayoutInflater().inflate(R.layout.dialog_delete_confirmation, null);
        builder.setView(warningLay);
        final AlertDialog dialog = builder.create();
        // Drops the dialog title so that only the inflated layout is shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            // Copies the window's current attributes first, so the overrides below change only the
            // size: full width, and a height that wraps the content.
            wmlp.copyFrom(window.getAttributes());
        }
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (window != null) {
            window.setAttributes(wmlp);
        }
        // A transparent window background means only the inflated layout is drawn, without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        CustomTextview yesText = warningLay.findViewById(R.id.dialog_warning_tvYes);
        CustomTextview noText = warningLay.findViewById(R.id.dialog_warning_tvNo);

        yesText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The database entry is removed first. The file deletion and the Back call share
                // one try, so an exception there leaves the entry deleted and the player still
                // open.
                AppInsta.getInstance().getDatabase().deleteItem(model);
                try {
                    File file = new File(model.getFilePath());
                    if (file.exists()) {
                        file.delete();
                    }
                    onBackPressed();
                } catch (Exception e) {
                    Log.e("Delete", e.toString());
                }

            }
        });

        noText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Returns the view already typed to whatever the caller assigns it to.
     */
    public <T extends View> T findView(int id) {

        return findViewById(id);
    }

    /**
     * Initializing all view
     */
    public void initViews() {
        Toolbar mToolBar = findView(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        videoView = findView(R.id.videoPlayer);
        viewPager = findView(R.id.viewpager);
        progressBar = findView(R.id.progress);
        shareButton = findView(R.id.ivshare);
        deleteButton = findView(R.id.ivdelete);
        repostButton = findView(R.id.ivrepost);

        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        repostButton.setOnClickListener(this);

        // The controller is created only once. setPrevNextListeners takes the next listener first
        // and the previous listener second.
        if (mediaController == null) {
            // create an object of media controller class
            mediaController = new MediaController(PlayerActivity.this);
            mediaController.setPrevNextListeners(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    playNext();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    playPrevious();
                }
            });
        }

        currentModel = getIntent().getParcelableExtra("instaModel");
        if (currentModel == null) {

            finish();
            return;
        }

        // Any file type other than "video" (case ignored) is handled as an image.
        if (currentModel.getFileType().equalsIgnoreCase("video")) {

            mediaList = AppInsta.getInstance().getDatabase().getVideos();
            for (int i = 0; i < mediaList.size(); i++) {
                // Locates the opened item in the video list by id and stops at the first match.
                if (mediaList.get(i).getId().equals(currentModel.getId())) {
                    currentIndex = i;
                    break;
                }
            }

            viewPager.setVisibility(View.GONE);
            try {

                videoView.setMediaController(mediaController);
                // The stored file path is parsed as the video Uri. Playback starts in onPrepared,
                // which also hides the progress bar.
                videoView.setVideoURI(Uri.parse(currentModel.getFilePath()));

                videoView.requestFocus();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {

                        progressBar.setVisibility(View.GONE);
                        videoView.start();
                    }
                });

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();

            }
        } else {

            progressBar.setVisibility(View.GONE);
            mediaList = AppInsta.getInstance().getDatabase().getImages();

            for (int i = 0; i < mediaList.size(); i++) {
                if (mediaList.get(i).getId().equals(currentModel.getId())) {
                    currentIndex = i;
                    break;
                }
            }
            videoView.setVisibility(View.GONE);

            // Builds one ZoomFragment per stored image in list order, so pager positions equal
            // list indices.
            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());

            for (int i = 0; i < mediaList.size(); i++) {

                ZoomFragment fragment = new ZoomFragment();
                fragment.setMedia(mediaList.get(i));
                adapter.addFragment(fragment, "");

            }
            viewPager.setAdapter(adapter);

            try {
                // Opens the pager on the selected image's index; any exception is ignored.
                viewPager.setCurrentItem(currentIndex);
            } catch (Exception e) {
            }

            viewPager.addOnPageChangeListener(new com.velmelio.Image_Video_Instant_Download.widget.SimplePageChangeListener() {
                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    // ViewPager reports the leftmost visible page here. While dragging from page 2
                    // toward page 3, the tracked item stays 2 until the swipe settles on 3.
                    currentIndex = position;
                    currentModel = mediaList.get(currentIndex);

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }


    /**
     * Playing next item in videoView
     */
    void playNext() {


        try {
            // Advances only when a later item exists. With 5 videos and currentIndex 4, the check
            // 4+1 <= 4 fails and nothing happens; exceptions are ignored.
            if ((mediaList != null && mediaList.size() > 0) && (currentIndex + 1 <= mediaList.size() - 1)) {
                currentIndex += 1;
                currentModel = mediaList.get(currentIndex);
                videoView.setVideoURI(Uri.parse(currentModel.getFilePath()));
                videoView.start();

            }
        } catch (Exception e) {

        }
    }

    /**
     * Playing Previous item in videoView
     */
    void playPrevious() {

        try {
            // Steps back only from index 1 or higher. At index 0 the check -1 >= 0 fails; the
            // upper bound holds whenever currentIndex is in range.
            if ((mediaList != null && mediaList.size() > 0)
                    && (currentIndex - 1 >= 0)
                    && (currentIndex - 1 <= mediaList.size() - 1)) {
                currentIndex -= 1;
                currentModel = mediaList.get(currentIndex);
                videoView.setVideoURI(Uri.parse(currentModel.getFilePath()));
                videoView.start();

            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        // Every button acts on currentModel. For images it follows the pager, and for videos it
        // follows next and previous.
        switch (v.getId()) {
            case R.id.ivshare:
                shareMedia(currentModel);
                break;
            case R.id.ivdelete:
                confirmDelete(currentModel);
                break;
            case R.id.ivrepost:
                Intent callRepostDetail = new Intent(PlayerActivity.this, RepostDetailActivity.class);
                // Passes the current item under the same "instaModel" key that this activity
                // reads.
                callRepostDetail.putExtra("instaModel", currentModel);
                startActivity(callRepostDetail);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Only a delete made from this player's repost screen closes it on return.
        AppInsta.getInstance().getPreferences().put("isDeleted", false);
        initViews();
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Playback is paused when the screen leaves the foreground, and onResume does not restart
        // it. In image mode the hidden VideoView is not playing, so nothing happens.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Checked each time the player returns to the foreground. A true flag sends Back at once.
        boolean isDeleted = AppInsta.getInstance().getPreferences().get("isDeleted", false);
        if (isDeleted)
            onBackPressed();
    }
}
