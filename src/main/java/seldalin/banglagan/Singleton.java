/*
 * Keeps app-wide state in one lazily created object: the API key, the list of video ids, an
 * ad-skipping counter, two list tags and a single interstitial ad. The ad must be loaded with a
 * context before it can be shown, and each show at once requests the next ad.
 */
package seldalin.banglagan;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class Singleton {
    private static Singleton instance;

    public String apiKey;
    public ArrayList<String> videoIds = new ArrayList<>();
    public int counterForAdSkipping = 0;

    // tags that tell RecyclerAdapterVideos which list its rows are in
    public final String fragmentAllVideos = "fragmentallvideos";
    public final String fragmentMyFavourites = "fragmentmyfavourites";

    private InterstitialAd interstitialAd;

    public static Singleton getInstance() {
        if(instance == null) {
            instance = new Singleton();
        }
        return instance;
    }

    public void loadInterstitialAd(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitialAdUnitId));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Precondition: loadInterstitialAd has already run, otherwise interstitialAd is null and this
     * throws a NullPointerException.
     */
    public void showInterstitialAd() {
        interstitialAd.show();
        // an ad is shown once: load the next one
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
