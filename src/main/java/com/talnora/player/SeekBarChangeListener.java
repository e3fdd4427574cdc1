/*
 * Seeks the player when the user drags the seek bar.
 */
package com.talnora.player;

import android.widget.SeekBar;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final VideoActivity activity;

    SeekBarChangeListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // onPlaybackProgress also moves the bar through setProgress, which reports fromUser false;
        // ignoring it keeps playback from seeking to its own position.
        if (fromUser) {
            activity.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
