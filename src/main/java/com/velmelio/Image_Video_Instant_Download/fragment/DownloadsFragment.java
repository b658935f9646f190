/*
 * Shows the rows the database returns as pending, and refreshes them whenever the fragment resumes
 * or DownloadService broadcasts ACTION_DONE. The receiver is registered in onResume and removed in
 * onPause, so updates arrive only while the fragment is in front. Each reload first shows the
 * list, then lets the adapter call onCleared, which swaps in the empty layout when nothing is
 * pending. Taps arrive through the ItemClickListener callbacks and are split by the tapped view's
 * id.
 */
package com.velmelio.Image_Video_Instant_Download.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.activity.BrowserActivity;
import com.velmelio.Image_Video_Instant_Download.adapter.DownloadAdapter;
import com.velmelio.Image_Video_Instant_Download.base.BaseFragment;
import com.velmelio.Image_Video_Instant_Download.listener.ItemClickListener;
import com.velmelio.Image_Video_Instant_Download.model.InstaModel;
import com.velmelio.Image_Video_Instant_Download.service.DownloadService;

/**
 * The queued rows: a row's download button starts its download and the row leaves the list once
 * it is saved; a tap on the row opens its post link in the browser.
 */
public class DownloadsFragment extends BaseFragment implements ItemClickListener<InstaModel> {

    private RecyclerView downloadList;
    private View emptyLayout;
    private DownloadAdapter adapter;

    /**
     * Kept as a field so that onPause unregisters the same instance onResume registered.
     * Unregistering a receiver that is not registered throws an exception.
     */
    private final BroadcastReceiver downloadDone = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadItems();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloads, container, false);
    }

    @Override
    public void onViewCreated(View view) {
        downloadList = findView(R.id.recyclerView, view);
        emptyLayout = findView(R.id.rlnodownloads, view);
        downloadList.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DownloadAdapter(getActivity(), this);
        downloadList.setAdapter(adapter);
    }

    private void reloadItems() {
        downloadList.setVisibility(View.VISIBLE);
        // The list is shown before the data is set because setItems may call onCleared at once,
        // which hides the list again. Reversing the order would leave an empty list on screen.
        emptyLayout.setVisibility(View.GONE);
        adapter.setItems(AppInsta.getInstance().getDatabase().getPending());
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(downloadDone, new IntentFilter(DownloadService.ACTION_DONE));
        // Reloading after registering means a download that finishes between the two steps still
        // triggers a reload.
        reloadItems();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(downloadDone);
    }

    @Override
    public void onItemClick(View v, int position, InstaModel item) {
        if (v.getId() == R.id.btndownload) {
            // The file type picks the URL: "video", in any letter case, takes the video URL, and
            // every other type takes the image URL.
            String url = item.getFileType().equalsIgnoreCase("video") ? item.getVideoUrl() : item.getImageUrl();
            // The row id is parsed as an integer, so it must hold a decimal number. The service
            // records the outcome on the model passed here.
            DownloadService.startDownload(getActivity(), Integer.parseInt(item.getId()), url, item);
        } else {
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            // The extra key is the text of the url string resource, not a literal string.
            intent.putExtra(getString(R.string.url), item.getInstaUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onCleared() {
        downloadList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }
}
