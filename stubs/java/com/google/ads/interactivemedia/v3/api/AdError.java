/*
 * Stand-in for the IMA SDK (AdError), which is not served. Why an ad failed.
 */
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {
    AdError(String message) {
        super(message);
    }
}
