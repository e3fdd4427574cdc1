package com.talnora.player;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

class ContentProgressAdapter implements ContentProgressProvider {
    final VideoActivity activity;

    ContentProgressAdapter(VideoActivity activity) {
        this.activity = activity;
    }

    /**
     * Same calculation as getAdProgress, for content. While an ad plays the player holds the ad,
     * so it then reports VIDEO_TIME_NOT_READY.
     */
    @Override
    public VideoProgressUpdate getContentProgress() {
        VideoProgressUpdate videoProgressUpdate;
        if (!activity.adPlaying && activity.player.getDuration() > 0) {
            long total = activity.player.getDuration() * 1000;
            long current = (long) (total * activity.player.getPosition());
            videoProgressUpdate = new VideoProgressUpdate(current, total);
        } else {
            videoProgressUpdate = VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        }

        return videoProgressUpdate;
    }
}
