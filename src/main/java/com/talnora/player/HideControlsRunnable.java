/*
 * Hides the player overlay when posted by VideoActivity.scheduleHideControls, but only while the
 * player is playing, so paused or ended media keeps its controls. It reverses what
 * PlayerTouchListener shows on a touch.
 */
package com.talnora.player;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

class HideControlsRunnable implements Runnable {
    final VideoActivity activity;

    HideControlsRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.player != null && activity.player.isPlaying()) {
            // From KitKat on, immersive flags hide the status and navigation bars; the ad
            // container's top margin, set to the status bar height on touch, drops back to zero
            // because the bar is gone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
                RelativeLayout.LayoutParams layoutParams =
                        (RelativeLayout.LayoutParams) activity.mAdUiContainer.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                activity.mAdUiContainer.setLayoutParams(layoutParams);
            } else {
                // Older releases hide the action bar and use the window fullscreen flag instead.
                if (activity.getActionBar() != null) {
                    activity.getActionBar().hide();
                }

                activity.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            activity.playPauseIcon.setVisibility(View.GONE);
            activity.stateTextView.setVisibility(View.GONE);
            activity.seekbar.setVisibility(View.GONE);
        }

        // Cleared on every run, playing or not, so the next schedule call knows nothing is
        // pending.
        activity.hideScheduled = false;
    }
}
