/*
 * Shows downloaded images from the app database in a three-column grid, opens a tapped image in
 * PlayerActivity, and lets the user select images and delete them from both the database and the
 * disk. bindViews runs from onCreateView and creates the adapter and the items list that
 * reloadItems, the click handlers and setUserVisibleHint use later, so none of them may run before
 * the view exists. Selection mode is held by the adapter; this fragment only mirrors it by showing
 * or hiding the options bar, and every reload switches selection off. onResume reloads from the
 * database and sends a screen-view hit to the tracker.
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
import com.velmelio.Image_Video_Instant_Download.adapter.ImageAdapter;
import com.velmelio.Image_Video_Instant_Download.listener.DownloadItemListener;
import com.velmelio.Image_Video_Instant_Download.model.InstaModel;
import com.velmelio.Image_Video_Instant_Download.widget.CustomTextview;

import java.io.File;
import java.util.ArrayList;

public class ImageFragment extends Fragment implements View.OnClickListener, DownloadItemListener {

    private View rootView;
    private RecyclerView mediaList;
    private ImageAdapter adapter;
    private ArrayList<InstaModel> items;
    private RelativeLayout optionsLayout, emptyLayout;
    private ImageView deleteAllButton, cancelButton;



    /**
     * Turning selection off and hiding the options bar first makes a reload double as "cancel
     * selection". The placeholder shows only when the database returns zero images. The adapter is
     * then cleared, refilled and notified. This needs bindViews to have set adapter, items,
     * emptyLayout and optionsLayout.
     */
    private void reloadItems() {
        adapter.setSelectionMode(false);
        setOptionsVisibility(View.GONE);
        items.clear();
        items.addAll(AppInsta.getInstance().getDatabase().getImages());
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
     * Builds a title-less, full-width confirmation dialog from dialog_delete_confirmation. Only
     * the yes view does any work; the no view or a back press just dismisses it.
     */
    private void showDeleteDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_delete_confirmation, null);
        dialogBuilder.setView(dialogView);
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
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        CustomTextview tvYes = dialogView.findViewById(R.id.dialog_warning_tvYes);
        CustomTextview tvNo = dialogView.findViewById(R.id.dialog_warning_tvNo);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // For each selected model, the database row is removed before the file at its
                // path. A missing file is skipped, and an exception from the file step is only
                // logged, so the loop goes on with the next model.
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
                // Re-reading the database drops the deleted rows from the grid and ends selection
                // mode, even when nothing was selected.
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
     * Reads views from rootView, so it must run after inflation in onCreateView. The adapter is
     * created fresh here, so its selection-mode check sets the initial visibility of the options
     * bar.
     */
    private void bindViews() {
        optionsLayout = rootView.findViewById(R.id.rloptions);
        deleteAllButton = rootView.findViewById(R.id.ivdeleteall);
        cancelButton = rootView.findViewById(R.id.ivcancel);
        emptyLayout = rootView.findViewById(R.id.rlnovideodownloaded);
        mediaList = rootView.findViewById(R.id.recyclerView);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(AppInsta.getInstance(), 3);
        mediaList.setLayoutManager(gridLayoutManager);

        items = new ArrayList<>();
        items.addAll(AppInsta.getInstance().getDatabase().getImages());
        // Passing this as the DownloadItemListener routes item taps and selection starts back to
        // onItemOpened and onSelectionStarted.
        adapter = new ImageAdapter(AppInsta.getInstance(), 0, this);
        adapter.addItems(items);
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
        rootView = inflater.inflate(R.layout.image_fragment, container, false);
        bindViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    /**
     * Outside selection mode, a tap hides the bar and starts PlayerActivity with the model under
     * the extra key "instaModel". In selection mode, a tap only keeps the options bar shown.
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
     * Reloads when the page becomes hidden after its views are bound, which also drops any
     * selection left open.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser && adapter != null) {
            reloadItems();
        }
    }

    /**
     * optionsLayout is set in bindViews, so this can only be called after the view is created.
     */
    void setOptionsVisibility(int visibility) {
        optionsLayout.setVisibility(visibility);

    }

    @Override
    public void onClick(View v) {
        // ivdeleteall asks for confirmation first; ivcancel reloads, which clears the selection
        // and hides the bar. Any other id is ignored.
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
     * Reloading on every resume picks up downloads and deletions made while the fragment was away,
     * for example after returning from PlayerActivity. Any tracker exception is swallowed so it
     * cannot break resume.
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
