/*
 * Lists downloaded posts from the database in a vertical list through RepostAdapter, and shows an
 * empty-state layout in place of the list when there are none. The onViewCreated(View) override
 * binds both views through BaseFragment's findView and then builds the adapter in setupList.
 * refreshList re-reads the database on resume and from setUserVisibleHint, reusing the same
 * adapter and list.
 */
package com.velmelio.Image_Video_Instant_Download.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.adapter.RepostAdapter;
import com.velmelio.Image_Video_Instant_Download.base.BaseFragment;
import com.velmelio.Image_Video_Instant_Download.model.InstaModel;

import java.util.ArrayList;

public class PostFragment extends BaseFragment {

    private RepostAdapter adapter;
    private RecyclerView postList;
    private ArrayList<InstaModel> items;
    private RelativeLayout  emptyLayout;


    /**
     * postList and emptyLayout must already be found. Exactly one of the list and the empty layout
     * ends up visible: the list when at least one post exists, the empty layout otherwise.
     */
    private void setupList() {
        postList.setLayoutManager(new LinearLayoutManager(getContext()));
        items = new ArrayList<>();
        items.addAll(AppInsta.getInstance().getDatabase().getDownloaded());
        adapter = new RepostAdapter(getActivity(), 0);
        adapter.addItems(items);
        postList.setAdapter(adapter);
        if (items.size() > 0) {
            postList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            postList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_post_list, container, false);
    }

    @Override
    public void onViewCreated(View view) {
        postList = findView(R.id.rvpostlist, view);
        emptyLayout = findView(R.id.rlnopostdownloades, view);

        setupList();
    }



    /**
     * Works like setupList but keeps the existing adapter. The whole body sits inside the try, so
     * a call made before setupList has created items and adapter fails with a printed stack trace
     * rather than a crash.
     */
    void refreshList() {
        try {
            items.clear();
            items.addAll(AppInsta.getInstance().getDatabase().getDownloaded());
            adapter.clear();
            adapter.addItems(items);
            adapter.notifyDataSetChanged();
            if (items.size() > 0) {
                postList.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                postList.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes based on isVisible() rather than the visibility flag that was passed in.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisible()) {
            refreshList();
        }
    }

    /**
     * Refreshing on every resume shows posts downloaded elsewhere since the last visit. Tracker
     * exceptions are ignored so they cannot interrupt resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshList();
        try {
            AppInsta.getInstance().getTracker().setScreenName("Repost Screen");
            AppInsta.getInstance().getTracker().send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
        }
    }

}
