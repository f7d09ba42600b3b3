// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): an interstitial ad that
// contacts nothing; a loaded ad can be shown once, and showing it writes a log line.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public void show() {
        if(loaded) {
            loaded = false;
            Log.i("InterstitialAd", "Interstitial ad shown");
        }
    }
}
