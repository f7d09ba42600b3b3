// Stand-in for the YouTube Android Player API (not served by any registry). It renders no video:
// it shows the id of the video that its player was asked to load.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        if(developerKey == null || developerKey.isEmpty()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            return;
        }
        // The player is handed over at once, with wasRestored always false, whereas the SDK
        // initialises asynchronously.
        listener.onInitializationSuccess(this, videoId -> setText("Playing video " + videoId), false);
    }
}
