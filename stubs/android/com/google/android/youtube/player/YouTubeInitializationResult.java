// Stand-in for the YouTube Android Player API (not served by any registry): why initialisation failed.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    /**
     * The SDK's enum has many more reasons; only this one is defined.
     */
    DEVELOPER_KEY_INVALID
}
