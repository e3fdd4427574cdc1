/*
 * Brings back the system bars and player controls on any touch of the layout or surface, then
 * restarts the three-second hide timer. HideControlsRunnable undoes each of these steps.
 */
package com.talnora.player;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.talnora.player.utils.Util;

class PlayerTouchListener implements View.OnTouchListener {
    final VideoActivity activity;

    PlayerTouchListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The layout flags stay set without the hide flags, so the bars reappear without the
        // layout moving; the top margin keeps the ad UI below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) activity.mAdUiContainer.getLayoutParams();
            layoutParams.setMargins(0, (int) Util.getStatusBarHeight(activity), 0, 0);
            activity.mAdUiContainer.setLayoutParams(layoutParams);
        } else {
            if (activity.getActionBar() != null) {
                activity.getActionBar().show();
            }

            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        activity.showControls();
        activity.scheduleHideControls();

        // Not consuming the event leaves the touch to the view's own handling.
        return false;
    }
}
