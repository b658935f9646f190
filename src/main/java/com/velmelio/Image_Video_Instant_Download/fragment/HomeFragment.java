/*
 * Shows the database's recent downloads in a three-column grid built on ImageAdapter. The grid
 * reloads on every resume, so items saved while the user was away appear. A tap starts
 * PlayerActivity with the tapped model as the "instaModel" extra. A long press is answered by
 * switching selection mode straight back off.
 */
package com.velmelio.Image_Video_Instant_Download.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.activity.PlayerActivity;
import com.velmelio.Image_Video_Instant_Download.adapter.ImageAdapter;
import com.velmelio.Image_Video_Instant_Download.base.BaseFragment;
import com.velmelio.Image_Video_Instant_Download.listener.DownloadItemListener;
import com.velmelio.Image_Video_Instant_Download.model.InstaModel;

/**
 * The six most recent downloads, pictures and videos; a tap opens the player on one.
 */
public class HomeFragment extends BaseFragment implements DownloadItemListener {

    private ImageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view) {
        RecyclerView recentList = findView(R.id.recyclerView, view);
        recentList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new ImageAdapter(getActivity(), 0, this);
        recentList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so the grid holds only the list read on this resume.
        adapter.clear();
        adapter.addItems(AppInsta.getInstance().getDatabase().getRecentDownloads());
    }

    @Override
    public void onItemOpened(InstaModel item) {
        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        // The model travels as a Parcelable, so its isSelected flag is not carried to the player.
        intent.putExtra("instaModel", item);
        startActivity(intent);
    }

    /**
     * A long press asks for selection, which this list has no use for.
     */
    @Override
    public void onSelectionStarted(InstaModel item) {
        adapter.setSelectionMode(false);
    }
}
