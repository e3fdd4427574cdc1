/*
 * Stand-in for the IMA SDK (ContentProgressProvider), which is not served. The content's progress,
 * which IMA reads to time mid-rolls; the stand-in plays pre-rolls only.
 */
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
