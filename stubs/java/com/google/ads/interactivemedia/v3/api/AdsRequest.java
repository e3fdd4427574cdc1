/*
 * Stand-in for the IMA SDK (AdsRequest), which is not served. An ads response given as it is, with
 * its container and content progress.
 */
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {
    String adsResponse;

    AdDisplayContainer container;

    ContentProgressProvider contentProgressProvider;

    public void setAdsResponse(String adsResponse) {
        this.adsResponse = adsResponse;
    }

    public void setAdDisplayContainer(AdDisplayContainer container) {
        this.container = container;
    }

    public void setContentProgressProvider(ContentProgressProvider provider) {
        this.contentProgressProvider = provider;
    }
}
