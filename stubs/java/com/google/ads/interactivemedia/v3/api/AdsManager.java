/*
 * Stand-in for the IMA SDK (AdsManager), which is not served. It drives the app's VideoAdPlayer as
 * IMA would for one linear ad: init loads the ad, start plays it, and when the player's callback
 * says it ended, content resume is requested and all ads are completed.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final VideoAdPlayer player;

    private final String mediaUrl;

    private final List<AdEvent.AdEventListener> eventListeners = new ArrayList<>();

    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    private final VideoAdPlayer.VideoAdPlayerCallback callback =
            new VideoAdPlayer.VideoAdPlayerCallback() {
                @Override
                public void onPlay() {
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onEnded() {
                    handler.post(() -> {
                        fire(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
                        fire(AdEvent.AdEventType.ALL_ADS_COMPLETED);
                    });
                }
            };

    AdsManager(VideoAdPlayer player, String mediaUrl) {
        this.player = player;
        this.mediaUrl = mediaUrl;
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        eventListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void init() {
        player.addCallback(callback);
        player.loadAd(mediaUrl);
        handler.post(() -> fire(AdEvent.AdEventType.LOADED));
    }

    public void start() {
        player.playAd();
    }

    public void destroy() {
        player.removeCallback(callback);
    }

    private void fire(AdEvent.AdEventType type) {
        AdEvent event = new AdEvent(type);
        for (AdEvent.AdEventListener listener : new ArrayList<>(eventListeners)) {
            listener.onAdEvent(event);
        }
    }
}
