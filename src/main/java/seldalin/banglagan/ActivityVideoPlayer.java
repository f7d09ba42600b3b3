/*
 * Plays one video whose id arrives as the "videoId" intent extra, using the YouTube player view
 * and the API key kept in Singleton. onCreate starts player initialization, and the listener loads
 * the video once the player is ready. The same call also steps a shared Singleton counter, so an
 * interstitial ad is shown on some opens and skipped on others.
 */
package seldalin.banglagan;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class ActivityVideoPlayer extends YouTubeBaseActivity {
    private YouTubePlayerView youTubePlayerView;
    private YouTubePlayer.OnInitializedListener youtubePlayerOnInitializedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        youtubePlayerOnInitializedListener = new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
                // The id is read when the player is ready, not in onCreate; callers must put
                // "videoId" in the intent, as RecyclerAdapterVideos does.
                youTubePlayer.loadVideo(getIntent().getExtras().getString("videoId"));
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) { }
        };

        youTubePlayerView = findViewById(R.id.youtubePlayerView);
        // The key is the one stored by an api.php response in VideoListActivity or
        // FragmentFolders.
        youTubePlayerView.initialize(Singleton.getInstance().apiKey, youtubePlayerOnInitializedListener);

        // Counter cycle: 0 shows an ad and becomes 1, 1 becomes 2, and 2 resets to 0 without an
        // ad, so the 1st, 4th and 7th opens show ads.
        if(Singleton.getInstance().counterForAdSkipping == 0) {
            ++ Singleton.getInstance().counterForAdSkipping;
            // an ad is shown on every third opened video
            Singleton.getInstance().showInterstitialAd();
        }
        else if(Singleton.getInstance().counterForAdSkipping >= 2) {
            Singleton.getInstance().counterForAdSkipping = 0;
            // skipping ad calls in this part
        }
        else {
            ++ Singleton.getInstance().counterForAdSkipping;
            // skipping ad calls in this part
        }
    }
}
