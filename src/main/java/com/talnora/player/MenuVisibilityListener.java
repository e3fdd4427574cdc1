/*
 * Restarts the hide timer when the action bar menu closes.
 */
package com.talnora.player;

import android.app.ActionBar;

class MenuVisibilityListener implements ActionBar.OnMenuVisibilityListener {
    final VideoActivity activity;

    MenuVisibilityListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuVisibilityChanged(boolean isVisible) {
        // The flag is flipped on each call rather than copied from isVisible; a false result
        // restarts the timer.
        activity.menuVisible = !activity.menuVisible;

        if (!activity.menuVisible) {
            activity.scheduleHideControls();
        }
    }
}
