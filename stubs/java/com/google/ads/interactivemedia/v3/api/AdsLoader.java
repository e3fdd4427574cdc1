/*
 * Stand-in for the IMA SDK (AdsLoader), which is not served. It chooses and fetches no ad: it takes
 * the first MediaFile URL of the VAST that it is given (none is an ad error) and hands over an
 * AdsManager for it, on the main looper.
 */
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdsLoader {
    private static final Pattern MEDIA_FILE =
            Pattern.compile("<MediaFile\\b[^>]*>\\s*(?:<!\\[CDATA\\[)?\\s*([^<\\]\\s]+)");

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();

    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void requestAds(final AdsRequest request) {
        Matcher m = MEDIA_FILE.matcher(request.adsResponse == null ? "" : request.adsResponse);
        final String mediaUrl = m.find() ? m.group(1) : null;
        handler.post(() -> {
            if (mediaUrl == null) {
                AdErrorEvent event = new AdErrorEvent(new AdError("No MediaFile in the ads response"));
                for (AdErrorEvent.AdErrorListener listener : errorListeners) {
                    listener.onAdError(event);
                }
            } else {
                AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(
                        new AdsManager(request.container.player, mediaUrl));
                for (AdsLoadedListener listener : loadedListeners) {
                    listener.onAdsManagerLoaded(event);
                }
            }
        });
    }

    /** Content has ended. The stand-in plays pre-rolls only, so no post-roll follows. */
    public void contentComplete() {
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
