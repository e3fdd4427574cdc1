package com.talnora.player.utils;

import android.app.Activity;
import android.content.res.Resources;

public final class Util {
    private Util() {
    }

    /**
     * The system's status bar height in pixels, 0 where the system names none.
     */
    public static float getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return (id > 0) ? resources.getDimension(id) : 0f;
    }
}
