/*
 * Bridges the ad SDK's VideoAdPlayer interface onto the activity's single VlcPlayer, so ads and
 * content share one player and one surface. All state lives in the activity: adPlaying decides
 * which progress provider reports time and whether media events reach the callbacks registered
 * here, and loadedAdUrl is what LoadAdRunnable opens. loadAd comes before playAd, since loading
 * opens the ad and pauses it.
 */
package com.talnora.player;

import android.util.Log;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.talnora.player.utils.AnalyticsUtil;

class AdPlayerAdapter implements VideoAdPlayer {
    final VideoActivity activity;

    AdPlayerAdapter(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void addCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        // Callbacks go into the activity's list, which onMediaPlaying, onMediaPaused and
        // onMediaEnd walk only while adPlaying is set.
        activity.adCallbacks.add(callback);
    }

    @Override
    public VideoProgressUpdate getAdProgress() {
        VideoProgressUpdate videoProgressUpdate;
        // Duration in seconds becomes milliseconds and the position fraction scales it: a 30 s ad
        // at 0.5 gives 15000 of 30000. During content, or before the ad has a duration, the SDK
        // gets VIDEO_TIME_NOT_READY.
        if (activity.adPlaying && activity.player.getDuration() > 0) {
            long total = activity.player.getDuration() * 1000;
            long current = (long) (total * activity.player.getPosition());
            videoProgressUpdate = new VideoProgressUpdate(current, total);
        } else {
            videoProgressUpdate = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }

        return videoProgressUpdate;
    }

    @Override
    public void loadAd(String url) {
        // Set before the UI work is posted, so the source URL in logs and the content progress
        // switch to the ad at once.
        activity.adPlaying = true;
        activity.loadedAdUrl = url;

        AnalyticsUtil.sendEvent(activity.getTracker(),
                activity.getClass().getSimpleName(),
                "Portal::Player::OpenAd",
                activity.adTagUrl,
                "Ad"
        );

        // The channel menu is emptied for the ad; StreamingListCallback refills it only when no ad
        // is playing.
        if (activity.optionsMenu != null) {
            activity.optionsMenu.clear();
        }

        // Opening media touches views, so it runs on the UI thread.
        activity.runOnUiThread(new LoadAdRunnable(this));
    }

    @Override
    public void pauseAd() {
        activity.appendLog("pauseAd:" + activity.adTagUrl);
        activity.player.pause();
    }

    @Override
    public void playAd() {
        activity.adPlaying = true;

        Log.d(getClass().getName(), "playingVideoAd:" + activity.adTagUrl);
        activity.appendLog("playingVideoAd:" + activity.adTagUrl);
        AnalyticsUtil.sendEvent(activity.getTracker(),
                activity.getClass().getSimpleName(),
                "Portal::Player::PlayAd",
                activity.adTagUrl,
                "Ad"
        );

        activity.player.play();
    }

    @Override
    public void removeCallback(VideoAdPlayer.VideoAdPlayerCallback callback) {
        activity.adCallbacks.remove(callback);
    }

    @Override
    public void resumeAd() {
        activity.appendLog("resumeAd:" + activity.adTagUrl);
        // Resume goes through playAd, so it also sets adPlaying and sends another PlayAd analytics
        // event.
        this.playAd();
    }

    @Override
    public void stopAd() {
        activity.appendLog("stopAd:" + activity.adTagUrl);
        activity.player.stop();
    }
}
