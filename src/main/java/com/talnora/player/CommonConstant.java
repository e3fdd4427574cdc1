package com.talnora.player;

/**
 * Switches that the code reads, and the streaming-list API's base URL.
 */
public final class CommonConstant {
    /** Also gates the pre-roll ad: openMedia fetches an ad tag only while this is set. */
    public static final boolean enableLogs = true;

    /** Caches the streaming list in prefs and fetches it for the channel menu. */
    public static final boolean enableCache = true;

    /** Runs and tests point this at the stand-in server on this machine. */
    public static String apiBaseUrl = "http://api.portal.example";

    private CommonConstant() {
    }
}
