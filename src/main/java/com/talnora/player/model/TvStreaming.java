package com.talnora.player.model;

/**
 * One channel of the streaming list, as Gson reads it. ads is null where a channel has no ad.
 */
public class TvStreaming {
    public String name;

    public String url;

    public Ads ads;

    public static class Ads {
        public String url;
    }
}
