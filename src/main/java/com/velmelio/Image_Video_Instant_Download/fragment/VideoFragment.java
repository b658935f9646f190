/*
 * Shows downloaded videos from the app database in a three-column grid, opens a tapped video in
 * PlayerActivity, and lets the user select videos to remove from both the database and the disk.
 * onCreateView inflates video_fragment and calls bindViews, which creates the items list and the
 * VideoAdapter that all later calls depend on. The adapter holds the selection mode; this fragment
 * only mirrors it through the options bar, and every reload, whether from cancel, delete, hiding
 * or resume, turns the mode off.
 */
package com.velmelio.Image_Video_Instant_Download.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.activity.PlayerActivity;
import com.velmelio.Image_Video_Instant_Download.adapter.VideoAdapter;
import com.velmelio.Image_Video_Instant_Download.listener.DownloadItemListener;
import com.velmelio.Image_Video_Instant_Download.model.InstaModel;
import com.velmelio.Image_Video_Instant_Download.widget.CustomTextview;

import java.io.File;
import java.util.ArrayList;

public class VideoFragment extends Fragment implements View.OnClickListener, DownloadItemListener {

    private View rootView;
    private RecyclerView mediaList;
    private VideoAdapter adapter;
    private ArrayList<InstaModel> items;
    private RelativeLayout optionsLayout, emptyLayout;
    private ImageView deleteAllButton, cancelButton;







    /**
     * Reloads the items in the adapter
     */
    private void reloadItems() {
        // Clearing selection before refilling keeps the options bar and the adapter's mode in
        // step: after any reload, nothing is selected and the bar is hidden.
        adapter.setSelectionMode(false);
        setOptionsVisibility(View.GONE);
        items.clear();
        items.addAll(AppInsta.getInstance().getDatabase().getVideos());
        // The empty placeholder is shown only when getVideos() returns zero rows; the grid itself
        // stays visible either way.
        if (items.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        adapter.clear();
        adapter.addItems(items);
        adapter.notifyDataSetChanged();
    }




    /**
     * Shows the delete alert dialog when user clicks delete button
     */
    private void showDeleteDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_delete_confirmation, null);
        dialogBuilder.setView(dialogView);
        // The dialog is cancelable, so a back press or an outside tap leaves every selected video
        // untouched.
        final AlertDialog dialog = dialogBuilder.create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            lp.copyFrom(window.getAttributes());
        }                //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (window != null) {
            window.setAttributes(lp);
        }
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        CustomTextview tvYes = dialogView.findViewById(R.id.dialog_warning_tvYes);
        CustomTextview tvNo = dialogView.findViewById(R.id.dialog_warning_tvNo);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Iterates the adapter's list rather than the items field, because the selection
                // flags are read from the models the adapter holds. The database row goes first,
                // then the file, and a file exception is only logged.
                ArrayList<InstaModel> models = adapter.getItems();
                if (models != null) {
                    for (InstaModel model : models) {
                        if (model.isSelected()) {
                            AppInsta.getInstance().getDatabase().deleteItem(model);
                            try {
                                File file = new File(model.getFilePath());
                                if (file.exists()) {
                                    file.delete();
                                }
                            } catch (Exception e) {
                                Log.e("Delete", e.toString());
                            }
                        }
                    }
                }
                // After deletion the grid is rebuilt from the database, so it shows only the rows
                // that remain.
                reloadItems();
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }






    /**
     * Must run after rootView is inflated. emptyLayout is bound after the adapter is built, but
     * before anything reads it.
     */
    private void bindViews() {
        optionsLayout = rootView.findViewById(R.id.rloptions);
        deleteAllButton = rootView.findViewById(R.id.ivdeleteall);
        cancelButton = rootView.findViewById(R.id.ivcancel);
        mediaList = rootView.findViewById(R.id.recyclerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(AppInsta.getInstance(), 3);
        mediaList.setLayoutManager(gridLayoutManager);

        items = new ArrayList<>();
        items.addAll(AppInsta.getInstance().getDatabase().getVideos());
        // this is passed as the DownloadItemListener, so taps and selection starts come back to
        // onItemOpened and onSelectionStarted.
        adapter = new VideoAdapter(AppInsta.getInstance(), 0, this);
        adapter.addItems(items);
        emptyLayout = rootView.findViewById(R.id.rlnovideodownloaded);
        if (adapter.isSelectionMode()) {
            setOptionsVisibility(View.VISIBLE);
        } else {
            setOptionsVisibility(View.GONE);
        }
        mediaList.setAdapter(adapter);

        deleteAllButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_fragment, container, false);
        bindViews();
        return rootView;
    }




    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Outside selection mode, the model is sent to PlayerActivity under "instaModel"; inside
     * selection mode, a tap only keeps the delete and cancel bar showing.
     */
    @Override
    public void onItemOpened(InstaModel model) {
        if (!adapter.isSelectionMode()) {
            setOptionsVisibility(View.GONE);
            Intent intent = new Intent(getActivity(), PlayerActivity.class);
            intent.putExtra("instaModel", model);
            startActivity(intent);
        } else {
            setOptionsVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSelectionStarted(InstaModel model) {
        setOptionsVisibility(View.VISIBLE);
    }

    /**
     * Reloading on hide, once the views are bound, clears any selection left open.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter null check skips hint changes that arrive before onCreateView has run
        // bindViews.
        if (!isVisibleToUser && adapter != null) {
            reloadItems();
        }
    }

    void setOptionsVisibility(int visibility) {
        optionsLayout.setVisibility(visibility);

    }

    @Override
    public void onClick(View v) {
        // Delete goes through the confirmation dialog; cancel reloads, which drops the selection.
        // Other ids do nothing.
        switch (v.getId()) {
            case R.id.ivdeleteall: {
                showDeleteDialog();
                break;
            }
            case R.id.ivcancel: {
                reloadItems();
                break;
            }
        }
    }


    /**
     * Each resume re-reads the videos from the database, then reports a screen view. Tracker
     * exceptions are swallowed.
     */
    @Override
    public void onResume() {
        super.onResume();
        reloadItems();
        try {
            AppInsta.getInstance().getTracker().setScreenName("Gallery Screen");
            AppInsta.getInstance().getTracker().send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
        }
    }

}
