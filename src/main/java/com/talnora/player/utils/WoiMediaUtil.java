package com.talnora.player.utils;

import android.content.Intent;
import android.net.Uri;

public final class WoiMediaUtil {
    private WoiMediaUtil() {
    }

    public static Uri getMediaUri(Intent intent) {
        return intent.getData();
    }

    public static Uri getAdTagUri(Intent intent) {
        String adTag = intent.getStringExtra("adTagUri");
        return (adTag == null) ? null : Uri.parse(adTag);
    }

    /**
     * A TV channel stream, a URL with a "tv" path segment, is named by its last path segment
     * without the extension. Anything else is on-demand media, named "Video".
     */
    public static String getMediaName(String url) {
        Uri uri = Uri.parse(url);
        String last = uri.getLastPathSegment();
        if (last == null || !uri.getPathSegments().contains("tv")) {
            return "Video";
        }
        int dot = last.lastIndexOf('.');
        return (dot > 0) ? last.substring(0, dot) : last;
    }
}
