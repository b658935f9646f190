/*
 * Hosts the main screen: a navigation drawer menu, a toolbar with download and launch buttons, an
 * ad banner and one content container whose fragment is swapped on demand. onCreate bumps a launch
 * counter in preferences and builds every view through initViews, which also adds the home
 * fragment. It then makes sure the storage folder exists. Menu taps and toolbar clicks both swap
 * the container's fragment through replaceFragment. Afterwards they redraw the menu and refresh a
 * badge that counts the items the database reports as not yet downloaded. The drawer opens from
 * the toolbar's navigation icon, because the standard drawer indicator is turned off.
 */
package com.velmelio.Image_Video_Instant_Download.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velmelio.Image_Video_Instant_Download.AppInsta;
import com.velmelio.Image_Video_Instant_Download.R;
import com.velmelio.Image_Video_Instant_Download.adapter.MenuAdapter;
import com.velmelio.Image_Video_Instant_Download.base.BaseActivity;
import com.velmelio.Image_Video_Instant_Download.callbacks.DownloadPaths;
import com.velmelio.Image_Video_Instant_Download.fragment.DownloadsFragment;
import com.velmelio.Image_Video_Instant_Download.fragment.GalleryFragment;
import com.velmelio.Image_Video_Instant_Download.fragment.HomeFragment;
import com.velmelio.Image_Video_Instant_Download.fragment.PostFragment;
import com.velmelio.Image_Video_Instant_Download.widget.CustomTextview;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.nex3z.notificationbadge.NotificationBadge;

import java.io.File;

/**
 * Receives drawer selections from MenuAdapter and toolbar button clicks through the onClick it
 * overrides from BaseActivity.
 */
public class MainActivity extends BaseActivity implements MenuAdapter.OnMenuItemClickListener {

    private RecyclerView menuRecycler;
    private MenuAdapter menuAdapter;
    private CustomTextview titleView;
    DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ImageView downloadButton, instagramButton;
    /**
     * Shows the not-downloaded count only when the count is above zero; updateBadge hides it
     * otherwise.
     */
    private NotificationBadge downloadBadge;

    /**
     * Handles a selection from the navigation drawer menu.
     */
    @Override
    public void onMenuItemClick(String value) {

        // Ignores taps while isNotDoubleClick refuses them.
        if (!isNotDoubleClick()) return;
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }

        Fragment oldFragment;
        Fragment newFragment;
        // Matching uses startsWith on localized strings, so any label that begins with one of
        // these strings selects that branch, and the first match in this order wins.
        if (value.startsWith(getString(R.string.home))) {

            // Fetches whatever fragment now fills the content container so that replaceFragment
            // can swap it for the new one.
            oldFragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_content_main);
            newFragment = new HomeFragment();
            replaceFragment(newFragment, oldFragment);

        } else if (value.startsWith(getString(R.string.reposts))) {

            oldFragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_content_main);
            newFragment = new PostFragment();
            replaceFragment(newFragment, oldFragment);

        } else if (value.startsWith(getString(R.string.gallery))) {

            oldFragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_content_main);
            newFragment = new GalleryFragment();
            replaceFragment(newFragment, oldFragment);

        } else if (value.startsWith(getString(R.string.queued_downloads))) {

            oldFragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_content_main);
            newFragment = new DownloadsFragment();
            replaceFragment(newFragment, oldFragment);

        } else if (value.startsWith(getString(R.string.share_app))) {

            shareApp();

        } else if (value.startsWith(getString(R.string.Rate_us))) {

            try {
                // Tries the store app link first. If no activity handles it,
                // ActivityNotFoundException falls back to the web address built from the same
                // package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.marketurl) + getPackageName())));
            } catch (ActivityNotFoundException error) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateUrl) + getPackageName())));
            }

            // Runs only after one of the two intents started without throwing.
            AppInsta.getInstance().getPreferences().put(getString(R.string.prefKeyIsRated), true);
        }

        // Redraws every menu row and re-reads the badge count after each selection. Exceptions
        // from either call are ignored.
        try {
            menuAdapter.notifyDataSetChanged();
            updateBadge();
        } catch (Exception error) {

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    /***********************************************************************************************
     * Initializing all views
     */
    public void initViews() {

        // The banner's visibility follows the ad result: it is shown after a load and set to GONE
        // after a failure.
        final AdView adView = findViewById(R.id.mAdView);
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.appid));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
            }
        });

        titleView = findView(R.id.main_activity_tv_actionbar_title);

        Toolbar mToolBar = findView(R.id.toolbar);
        setSupportActionBar(mToolBar);

        drawerLayout = findView(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                mToolBar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        // With the indicator disabled, the drawer icon appears as the home-as-up indicator, and
        // the navigation click listener below is what opens the drawer.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(R.drawable.drawer);
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                drawerLayout.openDrawer(Gravity.START);
            }
        });
        // Lets the toggle receive the drawer's open and close events; syncState then aligns the
        // toggle with the drawer's current state.
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        menuRecycler = findView(R.id.main_activity_rv_menu);
        menuRecycler.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        menuRecycler.setLayoutManager(layoutManager);

        // Passes this activity for both arguments. It implements
        // MenuAdapter.OnMenuItemClickListener, which is how taps reach onMenuItemClick.
        menuAdapter = new MenuAdapter(MainActivity.this, MainActivity.this);
        menuRecycler.setAdapter(menuAdapter);


        // The home fragment is the first content. Later screens go through replaceFragment using
        // the fragment currently in the container.
        addFragment(new HomeFragment());

        downloadButton = findView(R.id.download);
        instagramButton = findView(R.id.instagram);

        downloadButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);

        downloadBadge = findViewById(R.id.downloadbadge);
        // The badge is filled once here, then refreshed after each menu tap and each toolbar
        // click.
        updateBadge();
    }


    private void updateBadge() {
        int count = AppInsta.getInstance().getDatabase().getNotDownloadedCount();
        // Zero hides the badge instead of showing 0. For example, a count of 3 shows "3", and a
        // count of 0 sets the badge to GONE.
        if (count > 0) {
            downloadBadge.setNumber(count);
            downloadBadge.setVisibility(View.VISIBLE);
        } else {
            downloadBadge.setVisibility(View.GONE);
        }
    }

    private void shareApp() {

        try {

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");

            // The shared text is the promo string followed by the web store prefix and this app's
            // package name.
            String link = getString(R.string.check_out_this_image_video_instant_download_app) + getString(R.string.rateUrl) + getPackageName();
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            i.putExtra(Intent.EXTRA_TEXT, link);
            startActivity(Intent.createChooser(i, getString(R.string.sharevia)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onBackPressed() {

        // The superclass handles Back first, and only then is the drawer closed if it is still
        // open.
        super.onBackPressed();
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onClick(View v) {

        // BaseActivity sees the click first. The switch handles the two toolbar buttons, and the
        // refresh below runs after any click that reaches this method.
        super.onClick(v);
        switch (v.getId()) {

            case R.id.download: {
                Fragment oldFragment = getSupportFragmentManager().findFragmentById(R.id.main_activity_content_main);
                Fragment newFragment = new DownloadsFragment();
                replaceFragment(newFragment, oldFragment);
                break;
            }

            case R.id.instagram: {
                try {
                    // If launching the package fails, the catch opens that package's store page,
                    // with the same store-then-web fallback used for Rate us.
                    startActivity(getPackageManager().getLaunchIntentForPackage(getString(R.string.insta_package_name)));
                } catch (Exception e) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.marketurl) + getString(R.string.insta_package_name))));
                    } catch (ActivityNotFoundException error) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rateUrl) + getString(R.string.insta_package_name))));
                    }
                    e.printStackTrace();
                }
                break;
            }
        }
        try {
            menuAdapter.notifyDataSetChanged();
            updateBadge();
        } catch (Exception error) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Counts launches by reading the stored value (default 0) and saving it plus one, so the
        // first launch stores 1.
        int count = AppInsta.getInstance().getPreferences().get(getString(R.string.prefKeyRate), 0);
        AppInsta.getInstance().getPreferences().put(getString(R.string.prefKeyRate), ++count);

        // Must follow setContentView, because every lookup in initViews needs the inflated layout.
        initViews();

        try {
            // Creates the storage folder with any missing parents when it is absent. The mkdirs
            // result and any exception are ignored.
            File file = new File(DownloadPaths.storagePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    /**
     * Every callback returns false or does nothing, so this listener consumes no gestures.
     */
    final GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };

}
