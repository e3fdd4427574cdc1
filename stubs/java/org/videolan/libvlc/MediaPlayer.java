/*
 * Stand-in for org.videolan.libvlc.MediaPlayer (libvlc-android 3.x), whose real AAR carries native
 * code for devices only. It decodes and draws nothing. It reads the media's URL over HTTP, off the
 * UI thread, as an HLS playlist: the #EXTINF durations add up to the length when #EXT-X-ENDLIST
 * closes it (else the stream is live and has no length), and a RESOLUTION on an #EXT-X-STREAM-INF
 * line gives the video size, that line's playlist giving the length. It then plays by the main
 * looper's clock and posts the events a player posts on the main looper.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Playback state is guarded by the instance's lock. Opening runs on a worker thread, and its
 * result is dropped if setMedia or stop bumped the generation in the meantime. Time then advances
 * in 250 ms ticks on the main looper until pause, stop or the end of a stream with a known length.
 */
public class MediaPlayer {
    private static final long TICK_MS = 250;

    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

    public static class Event {
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int PositionChanged = 0x10c;
        public static final int Vout = 0x112;

        public final int type;
        private final float value;

        Event(int type, float value) {
            this.type = type;
            this.value = value;
        }

        public float getBuffering() {
            return value;
        }

        public float getPositionChanged() {
            return value;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = this::tick;

    private EventListener listener;

    private Media media;

    /** Counts media changes and stops, so that an open that finishes late is dropped. */
    private int generation;

    private boolean opening;
    private boolean opened;
    private boolean playing;
    private boolean wantPlay;

    private long length;
    private long time;
    private long lastTick;
    private Media.VideoTrack videoTrack;

    /**
     * Both methods do nothing in this stub, unlike libVLC, whose vout renders the decoded video
     * onto the given surface once the views are attached.
     */
    private final IVLCVout vout = new IVLCVout() {
        @Override
        public void setVideoSurface(Surface surface, SurfaceHolder surfaceHolder) {
        }

        @Override
        public void attachViews() {
        }
    };

    /**
     * The LibVLC argument is ignored here, whereas the real player is created on that instance's
     * native engine.
     */
    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public synchronized void setMedia(Media media) {
        reset();
        this.media = media;
    }

    public synchronized void play() {
        if (media == null) {
            return;
        }
        wantPlay = true;
        if (opened) {
            if (!playing) {
                startPlaying();
            }
        } else if (!opening) {
            opening = true;
            open(generation, media.uri.toString());
        }
    }

    public synchronized void pause() {
        wantPlay = false;
        if (playing) {
            advance();
            playing = false;
            handler.removeCallbacks(tick);
            post(Event.Paused, 0);
        }
    }

    public synchronized void stop() {
        boolean active = opening || opened;
        reset();
        if (active) {
            post(Event.Stopped, 0);
        }
    }

    public synchronized boolean isPlaying() {
        return playing;
    }

    /** Milliseconds; 0 for a live stream. */
    public synchronized long getLength() {
        return length;
    }

    public synchronized float getPosition() {
        return (length > 0) ? (float) time / length : 0f;
    }

    public synchronized void setPosition(float position) {
        if (length > 0) {
            time = (long) (Math.max(0f, Math.min(1f, position)) * length);
            lastTick = SystemClock.uptimeMillis();
            if (playing) {
                // The position is reported at once, and from then on every tick.
                handler.removeCallbacks(tick);
                handler.post(tick);
            }
        }
    }

    public synchronized Media.VideoTrack getCurrentVideoTrack() {
        return videoTrack;
    }

    private void reset() {
        generation++;
        handler.removeCallbacks(tick);
        opening = false;
        opened = false;
        playing = false;
        wantPlay = false;
        length = 0;
        time = 0;
        videoTrack = null;
    }

    private void open(final int openGeneration, final String url) {
        new Thread(() -> {
            long[] info;
            try {
                info = readPlaylist(url);
            } catch (IOException | RuntimeException e) {
                info = null;
            }
            final long[] result = info;
            handler.post(() -> onOpened(openGeneration, result));
        }).start();
    }

    private synchronized void onOpened(int openGeneration, long[] info) {
        if (openGeneration != generation) {
            return;
        }
        opening = false;
        if (info == null) {
            post(Event.EncounteredError, 0);
            return;
        }
        opened = true;
        length = info[0];
        videoTrack = (info[1] > 0) ? new Media.VideoTrack((int) info[1], (int) info[2]) : null;
        post(Event.Opening, 0);
        post(Event.Buffering, 0f);
        post(Event.Buffering, 100f);
        if (videoTrack != null) {
            post(Event.Vout, 1);
        }
        if (wantPlay) {
            startPlaying();
        }
    }

    private void startPlaying() {
        playing = true;
        lastTick = SystemClock.uptimeMillis();
        post(Event.Playing, 0);
        handler.postDelayed(tick, TICK_MS);
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        time += now - lastTick;
        lastTick = now;
    }

    private synchronized void tick() {
        if (!playing) {
            return;
        }
        advance();
        if (length > 0 && time >= length) {
            time = length;
            playing = false;
            post(Event.PositionChanged, 1f);
            post(Event.EndReached, 0);
            return;
        }
        post(Event.PositionChanged, getPosition());
        handler.postDelayed(tick, TICK_MS);
    }

    private void post(int type, float value) {
        final Event event = new Event(type, value);
        handler.post(() -> {
            if (listener != null) {
                listener.onEvent(event);
            }
        });
    }

    /** Returns the length in ms (0 when live), and the video's width and height (0 when unknown). */
    private static long[] readPlaylist(String url) throws IOException {
        String text = fetch(url);
        if (!text.startsWith("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + url);
        }
        double seconds = 0;
        boolean ended = false;
        long width = 0;
        long height = 0;
        boolean variantNext = false;
        for (String line : text.split("\\r?\\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",")[0]);
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                Matcher m = RESOLUTION.matcher(line);
                if (m.find()) {
                    width = Long.parseLong(m.group(1));
                    height = Long.parseLong(m.group(2));
                }
                variantNext = true;
            } else if (variantNext && !line.isEmpty() && !line.startsWith("#")) {
                long length = readPlaylist(new URL(new URL(url), line).toString())[0];
                return new long[] {length, width, height};
            }
        }
        return new long[] {ended ? (long) (seconds * 1000) : 0, width, height};
    }

    private static String fetch(String url) throws IOException {
        Response response = new OkHttpClient()
                .newCall(new Request.Builder().url(url).build())
                .execute();
        if (response.code() != 200) {
            response.body().close();
            throw new IOException("HTTP " + response.code() + ": " + url);
        }
        return response.body().string();
    }
}
