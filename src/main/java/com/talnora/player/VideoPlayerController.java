/*
 * Requests and runs the pre-roll through IMA. requestAds hands IMA the ad XML text,
 * onAdsManagerLoaded initializes the manager, and the LOADED event starts it. A content resume
 * request or any ad error sends control back to the activity through reloadMedia. The adsManager
 * field is shared by these callbacks and is nulled once destroyed.
 */
package com.talnora.player;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

/**
 * The IMA side of the pre-roll ad. The ad plays in the activity's own player through
 * AdPlayerAdapter, and the content is reopened when IMA hands back control or the ad fails.
 */
public class VideoPlayerController implements AdErrorEvent.AdErrorListener,
        AdsLoader.AdsLoadedListener, AdEvent.AdEventListener,
        VideoActivity.OnContentCompleteListener {
    private final VideoActivity activity;

    private final ViewGroup adUiContainer;

    private final ImaSdkFactory sdkFactory;

    /**
     * One loader for the controller's whole life; its listeners are added once, in the
     * constructor.
     */
    private final AdsLoader adsLoader;

    /**
     * Null until IMA delivers a manager and again after it is destroyed, which keeps onAdError
     * from destroying it twice.
     */
    private AdsManager adsManager;

    public VideoPlayerController(Context context, VideoActivity activity,
                                 ViewGroup adUiContainer) {
        this.activity = activity;
        this.adUiContainer = adUiContainer;
        sdkFactory = ImaSdkFactory.getInstance();
        adsLoader = sdkFactory.createAdsLoader(context);
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
        // Registers for the end of content so that onContentComplete can pass it on to IMA.
        activity.setContentCompleteListener(this);
    }

    /**
     * The ad player is read here, since onPostCreate creates it after this controller.
     */
    public void requestAds(String adsResponse) {
        AdDisplayContainer container = sdkFactory.createAdDisplayContainer();
        container.setPlayer(activity.getAdPlayer());
        container.setAdContainer(adUiContainer);

        AdsRequest request = sdkFactory.createAdsRequest();
        // The response is the ad document itself, not a tag URL, so IMA has nothing to fetch.
        request.setAdsResponse(adsResponse);
        request.setAdDisplayContainer(container);
        request.setContentProgressProvider(activity.getContentProgressProvider());
        adsLoader.requestAds(request);
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent event) {
        adsManager = event.getAdsManager();
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);
        // init leads IMA to fire LOADED, and only then does onAdEvent start the ad.
        adsManager.init();
    }

    @Override
    public void onAdEvent(AdEvent event) {
        switch (event.getType()) {
            case LOADED:
                adsManager.start();
                break;
            case CONTENT_RESUME_REQUESTED:
                // IMA hands control back after the ad, so the content is opened again in the same
                // player.
                activity.reloadMedia();
                break;
            case ALL_ADS_COMPLETED:
                adsManager.destroy();
                adsManager = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void onAdError(AdErrorEvent event) {
        // Both the loader and the manager report here, so a failed load and a failed playback both
        // end by opening the content.
        Log.d(getClass().getName(), "adError:" + event.getError().getMessage());
        activity.appendLog("adError: " + event.getError().getMessage());
        if (adsManager != null) {
            adsManager.destroy();
            adsManager = null;
        }
        activity.reloadMedia();
    }

    @Override
    public void onContentComplete() {
        // Tells IMA the content has ended, so that any ads scheduled after it can play.
        adsLoader.contentComplete();
    }
}
