/*
 * Shows a web page in a WebView with JavaScript enabled, an ad banner, and a toolbar button that
 * hands the same address to another app. onCreate reads the address from the launching intent
 * before calling initViews, because initViews loads that address straight away. The url field is
 * shared by the page load and the toolbar click. The banner keeps its layout visibility until the
 * ad either loads, which shows it, or fails, which hides it.
 */
package com.velmelio.Image_Video_Instant_Download.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.velmelio.Image_Video_Instant_Download.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class BrowserActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private ImageView instaButton;
    private WebView webView;
    /**
     * Stays empty until onCreate copies the intent extra. A missing extra makes it null, which the
     * click handler turns into an empty Uri.
     */
    private String url = "";


    /**
     * Initializing all views
     */
    private void initViews() {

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

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected routes to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        instaButton = toolbar.findViewById(R.id.ivInsta);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        try {
            // Load failures are swallowed so that the rest of the setup, including the toolbar
            // button listener, still runs.
            webView.loadUrl(url);
        } catch (Exception e) {
        }
        instaButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ivInsta) {
            Uri uri = Uri.parse(url == null ? "" : url);
            Intent intentFeed = new Intent(Intent.ACTION_VIEW, uri);
            // Limiting the intent to one package makes startActivity throw when that app is
            // absent, and the catch turns this into a toast.
            intentFeed.setPackage("com.instagram.android");
            try {
                startActivity(intentFeed);
            } catch (Exception e) {
                Toast.makeText(BrowserActivity.this, getString(R.string.insta_not_install), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        try {
            url = getIntent().getStringExtra(getString(R.string.url));
        } catch (Exception e) {
        }
        initViews();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as Back, and the superclass result is still returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
