/*
 * Drives one LibVLC media player for the client. playMedia sets new media from a URL and starts
 * it, while the other controls pass straight through. onEvent maps each player event to one client
 * callback. Only the url and buffering fields carry state between events: the first names the
 * media in error messages, and the second folds repeated buffering updates into one start
 * callback.
 */
package com.talnora.player;

import android.net.Uri;
import android.view.Surface;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

/**
 * Wraps the LibVLC media player and turns its events into VlcPlayerClient callbacks. The events
 * arrive on the thread that created the player, the UI thread.
 */
public class VlcPlayer implements MediaPlayer.EventListener {
    private final VlcPlayerClient client;

    private final LibVLC libVLC;

    private final MediaPlayer mediaPlayer;

    /**
     * Empty until playMedia runs, so an error raised before any media is set carries only the
     * words Cannot play.
     */
    private String url = "";

    /**
     * True from the first buffering update below 100 percent until the update that reaches 100.
     */
    private boolean buffering = false;

    public VlcPlayer(VlcPlayerClient client) {
        this.client = client;
        libVLC = new LibVLC(client.getPlayerContext());
        mediaPlayer = new MediaPlayer(libVLC);
        mediaPlayer.setEventListener(this);
    }

    public void playMedia(String url) {
        this.url = url;
        // Each call replaces the current media before playing.
        mediaPlayer.setMedia(new Media(libVLC, Uri.parse(url)));
        mediaPlayer.play();
    }

    public void play() {
        mediaPlayer.play();
    }

    public void pause() {
        mediaPlayer.pause();
    }

    public void stop() {
        mediaPlayer.stop();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    /**
     * The position as a fraction of the length, from 0 to 1.
     */
    public float getPosition() {
        return mediaPlayer.getPosition();
    }

    /**
     * The length in whole seconds; 0 for a live stream.
     */
    public long getDuration() {
        // getLength is in milliseconds and integer division drops the remainder, so 90500 gives
        // 90.
        return mediaPlayer.getLength() / 1000;
    }

    public void seekTo(float position) {
        mediaPlayer.setPosition(position);
    }

    public void setSurface(Surface surface) {
        IVLCVout vout = mediaPlayer.getVLCVout();
        // attachViews binds the video output to the surface that was just set.
        vout.setVideoSurface(surface, null);
        vout.attachViews();
    }

    public int getVideoWidth() {
        Media.VideoTrack track = mediaPlayer.getCurrentVideoTrack();
        return (track == null) ? 0 : track.width;
    }

    public int getVideoHeight() {
        Media.VideoTrack track = mediaPlayer.getCurrentVideoTrack();
        return (track == null) ? 0 : track.height;
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.Opening:
                client.onMediaOpen();
                break;
            case MediaPlayer.Event.Buffering:
                // Updates of 20, 60 and 100 give one onBufferingStart at 20 and one onBufferingEnd
                // at 100; every update at 100 reports an end, even one with no start before it.
                if (event.getBuffering() < 100f) {
                    if (!buffering) {
                        buffering = true;
                        client.onBufferingStart();
                    }
                } else {
                    buffering = false;
                    client.onBufferingEnd();
                }
                break;
            case MediaPlayer.Event.Playing:
                client.onMediaPlaying();
                break;
            case MediaPlayer.Event.Paused:
                client.onMediaPaused();
                break;
            case MediaPlayer.Event.Stopped:
                client.onMediaStop();
                break;
            case MediaPlayer.Event.EndReached:
                client.onMediaEnd();
                break;
            case MediaPlayer.Event.EncounteredError:
                // The event carries no cause, so the exception only names the URL last given to
                // playMedia.
                client.onMediaError(new Exception("Cannot play " + url));
                break;
            case MediaPlayer.Event.PositionChanged:
                client.onPlaybackProgress(event.getPositionChanged());
                break;
            case MediaPlayer.Event.Vout:
                // Vout reports a change of video outputs, so the size is read again from the
                // current track, and both values are 0 while no track is current.
                client.onVideoSizeChanged(getVideoWidth(), getVideoHeight());
                break;
            default:
                break;
        }
    }
}
