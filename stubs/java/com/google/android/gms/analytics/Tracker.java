/*
 * Stand-in for Google Analytics' Tracker: send logs each hit, with the tracking id and the host name
 * given to b(String), instead of sending it to the analytics service.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String trackingId;

    private String hostName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** Sets the host name that every hit carries. */
    public void b(String hostName) {
        this.hostName = hostName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> sent = new TreeMap<>(hit);
        sent.put("&tid", trackingId);
        sent.put("&dh", hostName);
        Log.i("Analytics", sent.toString());
    }
}
