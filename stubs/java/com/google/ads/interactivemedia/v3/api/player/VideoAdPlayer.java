/*
 * Stand-in for the IMA SDK (VideoAdPlayer), which is not served. The app's ad player, which the
 * stand-in drives as IMA would.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface VideoAdPlayer {
    void addCallback(VideoAdPlayerCallback callback);

    void removeCallback(VideoAdPlayerCallback callback);

    VideoProgressUpdate getAdProgress();

    void loadAd(String url);

    void playAd();

    void pauseAd();

    void resumeAd();

    void stopAd();

    interface VideoAdPlayerCallback {
        void onPlay();

        void onPause();

        void onEnded();
    }
}
