package com.talnora.player.utils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public final class AnalyticsUtil {
    private AnalyticsUtil() {
    }

    /**
     * Sends one event hit. value is a string, so it goes in custom dimension 1.
     */
    public static void sendEvent(Tracker tracker, String category, String action, String label,
                                 String value) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setCustomDimension(1, value)
                .build());
    }
}
