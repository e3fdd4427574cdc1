package com.talnora.player;

import android.content.Context;

/**
 * Receives the player's events on the UI thread. VideoActivity is the client.
 */
public interface VlcPlayerClient {
    Context getPlayerContext();

    void onMediaOpen();

    void onBufferingStart();

    void onBufferingEnd();

    void onMediaPlaying();

    void onMediaPaused();

    void onMediaStop();

    void onMediaEnd();

    void onMediaError(Exception e);

    /**
     * pos is the position as a fraction of the length.
     */
    void onPlaybackProgress(float pos);

    void onVideoSizeChanged(int width, int height);
}
