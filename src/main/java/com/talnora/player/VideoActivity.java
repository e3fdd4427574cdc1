/*
 * Plays one live stream or video through VlcPlayer on a SurfaceView and reacts to the player's
 * VlcPlayerClient callbacks by updating the overlay text, icon and seek bar, the keep-screen-on
 * flag, analytics events and a rotating log file. Ads run on the same player: adPlayer and
 * contentProgressProvider are exposed through getters, and the adPlaying flag decides whose URL,
 * progress and end events apply. The lifecycle sets the order: onCreate resolves the media and ad
 * tag URLs and builds the player, onPostCreate wires the surface, listeners and ad adapters,
 * onResume opens the media, and onPause saves the video position and stops.
 */
package com.talnora.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.talnora.player.apis.Liputan6Service;
import com.talnora.player.model.TvStreaming;
import com.talnora.player.utils.AnalyticsUtil;
import com.talnora.player.utils.IOUtil;
import com.talnora.player.utils.NetworkUtil;
import com.talnora.player.utils.WoiMediaUtil;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class VideoActivity extends Activity implements SurfaceHolder.Callback,
        VlcPlayerClient {

    @InjectView(R.id.video_activity_layout)
    RelativeLayout videoActivityLayout;

    @InjectView(R.id.video_surface_view)
    SurfaceView videoSurfaceView;

    @InjectView(R.id.state_text_view)
    TextView stateTextView;

    @InjectView(R.id.play_pause_icon)
    ImageView playPauseIcon;

    @InjectView(R.id.seekbar)
    SeekBar seekbar;

    @InjectView(R.id.adUiContainer)
    FrameLayout mAdUiContainer;

    Liputan6Service apiService;

    Menu optionsMenu;

    private SurfaceHolder surfaceHolder;

    VlcPlayer player;

    protected VideoPlayerController playerController;

    private Tracker analyticsTracker;

    private VideoAdPlayer adPlayer;

    /**
     * Filled by AdPlayerAdapter and walked on play, pause and end only while adPlaying is set.
     */
    final List<VideoAdPlayer.VideoAdPlayerCallback> adCallbacks = new ArrayList<>(1);

    public boolean menuVisible = false;

    private List<TvStreaming> streamingList = new ArrayList<>();

    /**
     * Turned off while a newly picked channel opens, so the icon stays hidden, and back on at
     * buffering end.
     */
    private boolean showPlayPause = true;

    /**
     * Set by openMedia when it fetches an ad, by loadAd and by playAd; reloadMedia clears it after
     * reopening the content.
     */
    boolean adPlaying = false;

    private ContentProgressProvider contentProgressProvider;

    /**
     * Set in onCreate from whether external storage is writable; appendLog writes nothing while it
     * is false.
     */
    private boolean loggingEnabled = false;

    /**
     * Comes from the intent, else from the channel whose URL matches mediaUrl, or from a menu
     * pick; onResume passes it to openMedia.
     */
    String adTagUrl = "";

    String loadedAdUrl = "";

    private String mediaUrl = "";

    private String mediaName = "";

    private Handler handler = new Handler();

    boolean hideScheduled = false;

    /**
     * One shared instance, so removeCallbacks can cancel the pending hide.
     */
    private Runnable hideControlsRunnable = new HideControlsRunnable(this);

    private OnContentCompleteListener contentCompleteListener;

    /**
     * Every event carries the content URL and name, even while an ad plays.
     */
    private void trackEvent(String action) {
        AnalyticsUtil.sendEvent(getTracker(), getClass().getSimpleName(), action, mediaUrl,
                mediaName);
    }

    /**
     * An empty url falls back to the default stream. With network, a non-empty adUrl (and
     * CommonConstant.enableLogs set) fetches the ad playlist and marks an ad as playing; otherwise
     * the URL goes to the player in the background. Without network only a message is shown.
     */
    final void openMedia(final String url, String adUrl) {
        String tempUrl = url;
        if (tempUrl.isEmpty()) {
            tempUrl = "http://stream.example/tv/channel300.m3u8";
        }

        mediaName = WoiMediaUtil.getMediaName(tempUrl);
        stateTextView.setText("Opening " + mediaName + "...");
        if (getActionBar() != null) {
            getActionBar().setTitle(mediaName);
        }

        if (NetworkUtil.isNetworkAvailable(this)) {
            if (!adUrl.isEmpty() && CommonConstant.enableLogs) {
                adPlaying = true;
                new PlaylistFetchTask(this).execute(adUrl);
            } else {
                new OpenMediaAsyncTask().execute(tempUrl);
            }
        } else {
            stateTextView.setText(getResources().getString(R.string.not_connected_to_network));
        }

        // Hidden on every open; showControls shows it again only for video media.
        seekbar.setVisibility(View.GONE);
    }

    /**
     * Takes seconds and builds a millisecond Period, printed as zero-padded minutes and seconds:
     * 75.5 becomes 75500 ms and prints 01:15.
     */
    private static String formatTime(float position) {
        final Period p = new Period((int) (position * 1000));
        final PeriodFormatter formatter = new PeriodFormatterBuilder()
                .printZeroAlways()
                .minimumPrintedDigits(2)
                .appendMinutes()
                .appendSeparator(":")
                .appendSeconds()
                .toFormatter();

        return formatter.print(p);
    }

    /**
     * Sizes the surface to fill the screen while keeping the video's aspect ratio; sizes with a
     * product of at most 1 pixel are ignored.
     */
    private void resizeVideo(int videoWidth, int videoHeight) {
        if (videoWidth * videoHeight <= 1) {
            return;
        }

        // get screen size
        final int w = getWindow().getDecorView().getWidth();
        final int h = getWindow().getDecorView().getHeight();

        final boolean portraitMode = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;

        int surfaceWidth = w;
        int surfaceHeight = h;

        // If the decor view's shape disagrees with the reported orientation, width and height are
        // swapped so the fit uses the orientation.
        if ((w > h && portraitMode) || (w < h && !portraitMode)) {
            surfaceWidth = h;
            surfaceHeight = w;
        }

        // calculate aspect ratio
        final float ratio = (float) videoWidth / videoHeight;

        // calculate display ratio
        final float displayRatio = (float) surfaceWidth / surfaceHeight;

        // A display wider than the video keeps the full height and narrows the width: 1920x1080
        // with a 640x480 video gives ratio 1.333, so the surface becomes 1440x1080. A narrower
        // display keeps the width and cuts the height.
        if (displayRatio < ratio) {
            surfaceHeight = (int) (surfaceWidth / ratio);
        } else {
            surfaceWidth = (int) (surfaceHeight * ratio);
        }

        // force surface buffer size
        surfaceHolder.setFixedSize(videoWidth, videoHeight);

        // set display size
        ViewGroup.LayoutParams layoutParams = videoSurfaceView.getLayoutParams();
        layoutParams.width = surfaceWidth;
        layoutParams.height = surfaceHeight;
        videoSurfaceView.setLayoutParams(layoutParams);

        // invalidate layout
        videoSurfaceView.invalidate();
    }


    /**
     * Appends one line per call, as the bracketed timestamp, the message, the current source URL
     * and the playback time.
     */
    final void appendLog(final String message) {
        if (loggingEnabled) {
            StringBuilder builder = new StringBuilder();
            DateTime date = DateTime.now();
            builder.append("[").append(DateTimeFormat
                    .forPattern("yyyy-MM-dd HH:mm:ss")
                    .print(date))
                    .append("]").append(" ").append(message)
                    .append(", ").append(getCurrentSourceUrl());

            // The position fraction times the duration gives seconds for formatTime.
            builder.append(", ").append(formatTime(player.getPosition() * player.getDuration()));

            builder.append("\n");

            IOUtil.appendToFile(getLogFilePath(), builder.toString());
        }
    }

    /**
     * A null string leaves the list null, which populateTvMenu and onCreate both check for.
     */
    final void loadStreamingList(String json) {
        Gson gson = new Gson();
        Type type = new StreamingListTypeToken().getType();
        streamingList = (json == null) ? null
                : gson.<List<TvStreaming>>fromJson(new StringReader(json), type);
    }

    @Override
    public final void onVideoSizeChanged(int width, int height) {
        resizeVideo(width, height);
    }

    /**
     * Built once on first use; synchronized so concurrent first callers share one tracker.
     */
    synchronized final Tracker getTracker() {
        if (analyticsTracker == null) {
            analyticsTracker = GoogleAnalytics
                    .getInstance(this)
                    .newTracker("UA-00000000-0");
            analyticsTracker.b("portal.example");
        }

        return analyticsTracker;
    }

    public final void setContentCompleteListener(OnContentCompleteListener listener) {
        contentCompleteListener = listener;
    }

    /**
     * Each call replaces any pending hide: touches at 0 s and 2 s hide the controls at 5 s.
     */
    final void scheduleHideControls() {
        if (hideScheduled) {
            handler.removeCallbacks(hideControlsRunnable);
        }

        handler.postDelayed(hideControlsRunnable, 3000);
        hideScheduled = true;
    }

    /**
     * Stores the position fraction, which onMediaOpen applies when the same content is opened
     * again.
     */
    private void saveLastPosition() {
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putFloat("lastPos", player.getPosition())
                .apply();
    }

    private float loadLastPosition() {
        return PreferenceManager
                .getDefaultSharedPreferences(this)
                .getFloat("lastPos", 0f);
    }

    private void clearLastPosition() {
        PreferenceManager
                .getDefaultSharedPreferences(this)
                .edit()
                .remove("lastPos")
                .apply();
    }

    /**
     * Only media named exactly Video get the seek bar, the duration text and the saved position.
     */
    private boolean isVideoMedia() {
        return mediaName.equals("Video");
    }

    /**
     * loadedAdUrl while an ad plays, otherwise the content URL.
     */
    private String getCurrentSourceUrl() {
        if (adPlaying) {
            return loadedAdUrl;
        } else {
            return mediaUrl;
        }
    }

    /**
     * The play/pause icon waits for showPlayPause and the seek bar for video media; the state text
     * always shows.
     */
    final void showControls() {
        if (showPlayPause) {
            playPauseIcon.setVisibility(View.VISIBLE);
        }

        stateTextView.setVisibility(View.VISIBLE);

        if (isVideoMedia()) {
            seekbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the surface after showing the error text; onMediaPlaying makes it visible again.
     */
    @Override
    public final void onMediaError(Exception e) {
        AnalyticsUtil.sendEvent(getTracker(), getClass().getSimpleName(), "Portal::Player::Error",
                mediaUrl, e.getMessage());

        appendLog("onMediaError: " + e.getMessage());

        stateTextView.setText(e.getMessage());
        videoSurfaceView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the menu from scratch: one item per channel name, then the website and send-log
     * entries, whose titles onOptionsItemSelected matches. Nothing happens before the menu exists
     * or while the list is null.
     */
    final void populateTvMenu() {
        if (optionsMenu != null && streamingList != null) {
            optionsMenu.clear();

            if (streamingList != null && streamingList.size() > 0) {
                for (TvStreaming streaming : streamingList) {
                    optionsMenu.add(streaming.name);
                }

                Log.d(getClass().getName(), "tvStreamingMenuPopulated");
                appendLog("tvStreamingMenuPopulated");
            }

            optionsMenu.add(getString(R.string.visit_website));
            optionsMenu.add(getString(R.string.send_log));
        }
    }

    /**
     * Lives in the app's external files directory; onPostCreate moves it aside once it reaches 512
     * KiB.
     */
    private String getLogFilePath() {
        return getExternalFilesDir(null) + "/l6p.log";
    }

    private String getMergedLogPath() {
        return getLogFilePath() + ".merged";
    }

    public final void onPausePlayback() {
        saveLastPosition();
        player.pause();
    }

    /**
     * Takes a seek bar value from 0 to 100 as a percentage: 40 seeks to 0.4. The hide timer
     * restarts so the controls stay while dragging.
     */
    public final void seekTo(int pos) {
        player.seekTo(pos / 100.0f);
        scheduleHideControls();
    }

    /**
     * The empty ad tag opens the content without fetching an ad, and adPlaying is cleared after
     * the open starts.
     */
    public final void reloadMedia() {
        populateTvMenu();
        openMedia(mediaUrl, "");
        adPlaying = false;
    }

    public final VideoAdPlayer getAdPlayer() {
        return adPlayer;
    }

    public final ContentProgressProvider getContentProgressProvider() {
        return contentProgressProvider;
    }

    @Override
    public final Context getPlayerContext() {
        return this;
    }

    /**
     * pos is a fraction: a 200 s video at 0.25 shows 00:50 / 03:20 and sets the bar to 25.
     */
    @Override
    public final void onPlaybackProgress(float pos) {
        if (pos > 100.0f) {
            pos = 100.0f;
        }

        // At position zero the text is left empty.
        stateTextView.setText(pos > 0 ? formatTime(player.getDuration() * pos) : "");

        if (isVideoMedia() && player.getDuration() > 0) {
            seekbar.setProgress((int) Math.floor(pos * 100));
            stateTextView.append(" / " + formatTime(player.getDuration()));
        }
    }

    @Override
    public final void onBufferingStart() {
        trackEvent("Portal::Player::BufferingBegin");
        appendLog("onBufferingStart");

        stateTextView.setVisibility(View.VISIBLE);
        stateTextView.setText(R.string.buffering);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onBufferingEnd() {
        trackEvent("Portal::Player::BufferingEnd");
        appendLog("onBufferingEnd");

        showPlayPause = true;
        showControls();
    }

    /**
     * lastUri is read before mediaUrl replaces it. For video content opened again, not an ad, the
     * saved position is applied, then cleared so it is used once.
     */
    @Override
    public final void onMediaOpen() {
        String lastUri = PreferenceManager
                .getDefaultSharedPreferences(this)
                .getString("lastUri", "");
        // mediaUrl stays the content URL while an ad plays, since ads open through loadedAdUrl, so
        // lastUri always names content; onCreate falls back to it when the intent has none.
        PreferenceManager
                .getDefaultSharedPreferences(this)
                .edit()
                .putString("lastUri", mediaUrl)
                .apply();

        Log.d(getClass().getName(), "onMediaOpen:" + getCurrentSourceUrl());
        appendLog("onMediaOpen");
        trackEvent("Portal::Player::Open");

        if (isVideoMedia() && !adPlaying) {
            if (mediaUrl.equals(lastUri)) {
                Log.d(getClass().getName(), "onResumeLastPosition:" + getCurrentSourceUrl());
                appendLog("onResumeLastPosition: " + loadLastPosition());
                player.seekTo(loadLastPosition());
                clearLastPosition();
            }
        }
    }

    /**
     * During an ad the ad callbacks hear onPlay. The surface is shown again in case an earlier
     * error hid it, and the screen stays on while playing.
     */
    @Override
    public final void onMediaPlaying() {
        Log.d(getClass().getName(), "onMediaPlaying:" + getCurrentSourceUrl());
        appendLog("onMediaPlaying");
        trackEvent("Portal::Player::Start");

        if (adPlaying) {
            for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                callback.onPlay();
            }
        }

        videoSurfaceView.setVisibility(View.VISIBLE);
        surfaceHolder.setFormat(PixelFormat.RGBX_8888);
        playPauseIcon.setImageDrawable(getResources()
                .getDrawable(R.drawable.ic_action_playback_pause));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        scheduleHideControls();
    }

    /**
     * During an ad the ad callbacks hear onPause; the screen-on flag is dropped so the device may
     * sleep while paused.
     */
    @Override
    public final void onMediaPaused() {
        Log.d(getClass().getName(), "onMediaPause:" + getCurrentSourceUrl());
        appendLog("onMediaPause");
        trackEvent("Portal::Player::Pause");

        if (adPlaying) {
            for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                callback.onPause();
            }
        }

        playPauseIcon.setImageDrawable(getResources()
                .getDrawable(R.drawable.ic_action_playback_play));

        stateTextView.setText(getString(R.string.paused));
        stateTextView.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public final void onMediaStop() {
        appendLog("onMediaStop");
        trackEvent("Portal::Player::Stop");
        playPauseIcon.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * An ad's end goes to the ad callbacks and a content end to the content-complete listener,
     * never both. The hide timer is cancelled so the final time stays visible.
     */
    @Override
    public final void onMediaEnd() {
        appendLog("onMediaEnd");
        trackEvent("Portal::Player::EndOfContent");

        if (adPlaying) {
            for (VideoAdPlayer.VideoAdPlayerCallback callback : adCallbacks) {
                callback.onEnded();
            }
        } else if (contentCompleteListener != null) {
            contentCompleteListener.onContentComplete();
        }

        playPauseIcon.setVisibility(View.GONE);
        // The end of an ad keeps the content's saved position for the content that follows.
        if (!adPlaying) {
            clearLastPosition();
        }
        // At the end the elapsed time equals the duration, so both halves show it.
        String duration = formatTime(player.getDuration());
        stateTextView.setText(duration + " / " + duration);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        handler.removeCallbacks(hideControlsRunnable);
    }

    /**
     * Fits the surface again for the new orientation with the current video size.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // re-resize video
        resizeVideo(player.getVideoWidth(), player.getVideoHeight());
    }

    /**
     * Views are injected before anything touches them. The media URL comes from the intent, else
     * the last opened URL, else the default stream; the ad tag comes from the intent or, failing
     * that, the cached channel list.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.video_activity);
        ButterKnife.inject(this);

        loggingEnabled = IOUtil.isExternalStorageWritable();

        // Older releases toggle fullscreen with the action bar and window flag rather than
        // margins, so the ad container gets no padding there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mAdUiContainer.setPadding(0, 0, 0, 0);
        }

        Uri uri = WoiMediaUtil.getMediaUri(getIntent());
        if (uri == null) {
            uri = Uri.parse(PreferenceManager
                    .getDefaultSharedPreferences(this)
                    .getString("lastUri",
                            "http://stream.example/tv/channel300.m3u8"
                    ));
        }

        mediaUrl = uri.toString();
        mediaName = WoiMediaUtil.getMediaName(mediaUrl);

        Uri adTagUri = WoiMediaUtil.getAdTagUri(getIntent());
        if (adTagUri != null) {
            adTagUrl = adTagUri.toString();
        }

        // initialize player
        player = new VlcPlayer(this);

        // The cached list is loaded before the ad tag lookup below so that lookup can use it.
        if (CommonConstant.enableCache) {
            loadStreamingList(PreferenceManager
                    .getDefaultSharedPreferences(this)
                    .getString("tvstreaminglist", ""));
        }

        // An ad tag from the intent wins; otherwise the first channel with the same URL supplies
        // one, or none.
        if (adTagUrl.isEmpty() && (streamingList != null)) {
            for (TvStreaming streaming : streamingList) {
                if (streaming.url.equals(mediaUrl)) {
                    adTagUrl = (streaming.ads != null) ? streaming.ads.url : "";
                    break;
                }
            }
        }

        playerController = new VideoPlayerController(this, this, videoActivityLayout);
    }

    /**
     * Keeps the menu for later rebuilds, fills it from the cached list and, with caching on, asks
     * the server for a fresh list whose callback rebuilds it again.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        populateTvMenu();

        if (CommonConstant.enableCache) {
            apiService = Liputan6ServiceFactory.createService();
            apiService.getTvStreamingList(new StreamingListCallback(this));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {

        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
        }

        super.onDestroy();
    }

    /**
     * Menu picks are ignored while an ad plays. A channel title switches streams with that
     * channel's ad tag, send log mails the merged logs, and any other title opens the website.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {

        if (adPlaying) {
            return false;
        } else {
            // Empty unless a channel matches, so an unmatched title falls through to the fixed
            // entries and mediaUrl keeps the current stream.
            String url = "";

            for (TvStreaming streaming : streamingList) {
                if (streaming.name.equals(menuItem.getTitle().toString())) {
                    url = streaming.url;
                    adTagUrl = (streaming.ads != null) ? streaming.ads.url : "";

                    break;
                }
            }

            if (!url.isEmpty()) {
                mediaUrl = url;
                // Controls stay hidden and playback pauses until the new stream buffers.
                showPlayPause = false;
                playPauseIcon.setVisibility(View.GONE);
                seekbar.setVisibility(View.GONE);
                player.pause();

                openMedia(mediaUrl, adTagUrl);
            } else if (menuItem.getTitle().toString().equals(getString(R.string.send_log))) {
                // Older log first, so the merged text stays in time order; a missing file only
                // prints a stack trace.
                String[] logFiles = {
                        getLogFilePath() + ".old",
                        getLogFilePath()
                };

                StringBuilder sb = new StringBuilder();

                for (String logFile : logFiles) {
                    try {
                        sb.append(IOUtil.readFile(logFile));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // write to merged log file
                String logMergedFilePath = getMergedLogPath();
                // appendToFile appends, so the merged file is deleted first to hold only this
                // merge.
                new File(logMergedFilePath).delete();
                IOUtil.appendToFile(logMergedFilePath, sb.toString());

                Intent intent = new Intent(Intent.ACTION_SENDTO)
                        .setData(Uri.parse("mailto:logs@portal.example"))
                        .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.log_mail_subject));

                // The JVM system properties go into the mail body next to the attached log.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                PrintStream ps = new PrintStream(baos);
                System.getProperties().list(ps);
                intent.putExtra(Intent.EXTRA_TEXT, baos.toString());
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + logMergedFilePath));

                startActivity(intent);
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.website_url))));
            }

            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        scheduleHideControls();
    }

    /**
     * Only non-ad video saves its position; onResume reopens mediaUrl, which matches lastUri, so
     * onMediaOpen seeks back to it.
     */
    @Override
    protected void onPause() {
        if (isVideoMedia() && !adPlaying) {
            saveLastPosition();
        }

        trackEvent("Portal::Player::Stop");
        player.stop();
        super.onPause();
    }

    /**
     * Runs after onCreate, so the injected views and the player exist. The touch listener goes on
     * both the layout and the surface.
     */
    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        surfaceHolder = videoSurfaceView.getHolder();
        surfaceHolder.addCallback(this);

        PlayerTouchListener listener = new PlayerTouchListener(this);
        videoActivityLayout.setOnTouchListener(listener);
        videoSurfaceView.setOnTouchListener(listener);
        playPauseIcon.setOnClickListener(new PlayPauseClickListener(this));

        seekbar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));

        if (getActionBar() != null) {
            getActionBar().setTitle(mediaName);
        }

        new File(getMergedLogPath()).delete();
        File logFile = new File(getLogFilePath());

        // At 524288 bytes or more the log is renamed to .old and a new one starts.
        if (logFile.length() >= (512 * 1024)) {
            logFile.renameTo(new File(getLogFilePath() + ".old"));
        }

        // The ad adapters exist only from here on; getAdPlayer and getContentProgressProvider
        // return null before.
        adPlayer = new AdPlayerAdapter(this);

        contentProgressProvider = new ContentProgressAdapter(this);

        getActionBar().addOnMenuVisibilityListener(new MenuVisibilityListener(this));
    }

    /**
     * The hide timer is cancelled while the menu is open; onOptionsMenuClosed starts it again.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        handler.removeCallbacks(hideControlsRunnable);
        hideScheduled = false;

        return super.onPrepareOptionsMenu(optionsMenu);
    }

    /**
     * The media is opened on every resume, including the first start.
     */
    @Override
    protected void onResume() {
        super.onResume();
        openMedia(mediaUrl, adTagUrl);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The current surface is handed to the player on each change.
        player.setSurface(surfaceHolder.getSurface());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Opening runs off the UI thread; results arrive through the VlcPlayerClient callbacks.
     */
    private class OpenMediaAsyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            player.playMedia(params[0]);
            return null;
        }
    }

    /**
     * Called from onMediaEnd when content ends, not when an ad does.
     */
    public interface OnContentCompleteListener {
        void onContentComplete();
    }
}
