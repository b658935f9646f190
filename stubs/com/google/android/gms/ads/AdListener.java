// Stand-in for Google Mobile Ads' AdListener: callbacks for an AdView's load result.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
