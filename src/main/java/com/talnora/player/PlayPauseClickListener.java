/*
 * Toggles playback when the play/pause icon is tapped; the icon image itself changes in
 * onMediaPlaying and onMediaPaused.
 */
package com.talnora.player;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final VideoActivity activity;

    PlayPauseClickListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.player.isPlaying()) {
            activity.player.pause();
        } else {
            activity.player.play();
        }
    }
}
