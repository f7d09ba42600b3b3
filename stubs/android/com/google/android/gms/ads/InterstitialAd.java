// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): an interstitial ad that
// contacts nothing; it loads only once its ad unit id is set, a loaded ad can be shown once, and
// showing it writes a log line.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest adRequest) {
        if(adUnitId == null) {
            throw new IllegalStateException("The ad unit id must be set before loadAd is called.");
        }
        // The ad is loaded at once, with no network and no AdListener callbacks, whereas the SDK
        // loads in the background and reports through a listener.
        loaded = true;
    }

    public void show() {
        if(loaded) {
            loaded = false;
            Log.i("InterstitialAd", "Interstitial ad shown");
        }
    }
}
