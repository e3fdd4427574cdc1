/*
 * Opens the ad URL that AdPlayerAdapter.loadAd stored, on the UI thread.
 */
package com.talnora.player;

import android.util.Log;

class LoadAdRunnable implements Runnable {
    final AdPlayerAdapter adPlayerAdapter;

    LoadAdRunnable(AdPlayerAdapter adPlayerAdapter) {
        this.adPlayerAdapter = adPlayerAdapter;
    }

    @Override
    public void run() {
        Log.d(getClass().getName(), "loadingVideoAd:" + adPlayerAdapter.activity.adTagUrl);
        adPlayerAdapter.activity.appendLog("loadingVideoAd:" + adPlayerAdapter.activity.adTagUrl);
        // An empty ad tag makes openMedia play the URL directly instead of fetching another ad
        // playlist; the pause after it leaves starting to playAd.
        adPlayerAdapter.activity.openMedia(adPlayerAdapter.activity.loadedAdUrl, "");
        adPlayerAdapter.activity.player.pause();
    }
}
