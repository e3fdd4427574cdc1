/*
 * Robolectric tests that launch VideoActivity on streams served by Stage at BASE and check what
 * the user sees: the title, state text, play/pause icon, seekbar, surface size and control
 * visibility. They also check what the activity leaves behind: saved preferences, the log file and
 * its rotation, started intents, analytics and crash-kit log lines. Time moves only through
 * Stage.advance, and waitFor blocks until a condition holds. Stage.holdTasks and Stage.release
 * bracket launches whose intermediate state must be seen before playback starts.
 */
package com.talnora.player;

import static com.talnora.player.Stage.BASE;
import static com.talnora.player.Stage.advance;
import static com.talnora.player.Stage.intent;
import static com.talnora.player.Stage.launch;
import static com.talnora.player.Stage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    /**
     * Appended to BASE; the test below expects the title to be the file name without its
     * extension, channel1.
     */
    private static final String LIVE = "/tv/channel1.m3u8";
    /**
     * On-demand stream of 20 s at 1280x720, as the progress and layout tests below expect.
     */
    private static final String MOVIE = "/vod/movie.m3u8";

    @Before
    public void setUp() {
        // External storage is reported as mounted so that getExternalFilesDir, where the log file
        // lives, is available.
        Stage.startServer();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Launches the path and returns only once playback runs, for tests that start from a playing
     * state.
     */
    private static VideoActivity play(String path) {
        VideoActivity activity = launch(intent(path)).get();
        waitFor(() -> activity.player.isPlaying());
        return activity;
    }

    /**
     * Gives the resource id the icon's current drawable was created from, so it can be compared
     * with R.drawable ids.
     */
    private static int drawableOf(VideoActivity activity) {
        return shadowOf(activity.playPauseIcon.getDrawable()).getCreatedFromResId();
    }

    /**
     * A single ACTION_DOWN at (10, 10) on the root layout, which is enough to bring the hidden
     * controls back.
     */
    private static void touch(VideoActivity activity) {
        long now = SystemClock.uptimeMillis();
        activity.videoActivityLayout.dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    /**
     * The activity's log; tests expect a rotated copy at the same path plus .old and a merged copy
     * at .merged.
     */
    private static File logFile() {
        Context context = RuntimeEnvironment.getApplication();
        return new File(context.getExternalFilesDir(null), "l6p.log");
    }

    @Test
    public void opensLiveStreamFromIntentAndLogsEachStep() throws Exception {
        // Holding background tasks keeps the stream from opening, so the "Opening" text can be
        // seen before playback replaces it.
        PausedExecutorService tasks = Stage.holdTasks();
        VideoActivity activity = launch(intent(LIVE)).get();
        assertEquals("channel1", activity.getActionBar().getTitle());
        assertEquals("Opening channel1...", activity.stateTextView.getText().toString());

        Stage.release(tasks);
        waitFor(() -> activity.player.isPlaying());
        assertEquals(R.drawable.ic_action_playback_pause, drawableOf(activity));
        assertEquals(View.VISIBLE, activity.videoSurfaceView.getVisibility());
        assertEquals(BASE + LIVE, PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("lastUri", ""));

        List<String> lines = Files.readAllLines(logFile().toPath());
        // Matches the line prefix, e.g. "[2020-01-31 12:00:00] ".
        String stamp = "\\[\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}] ";
        // Each event line ends with the stream's full URI and the position, 00:00 at the start.
        String rest = ", " + BASE + LIVE + ", 00:00";
        // Finds the first onMediaOpen line; the next three lines must follow it directly in this
        // order.
        int open = lines.indexOf(lines.stream().filter(l -> l.matches(stamp + "onMediaOpen" + rest))
                .findFirst().get());
        assertTrue(lines.get(open + 1).matches(stamp + "onBufferingStart" + rest));
        assertTrue(lines.get(open + 2).matches(stamp + "onBufferingEnd" + rest));
        assertTrue(lines.get(open + 3).matches(stamp + "onMediaPlaying" + rest));
    }

    @Test
    public void withoutIntentOrNetworkTheDefaultStreamShowsNotConnected() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and neither an intent URI nor a saved lastUri, the activity falls
        // back to channel300 and reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);

        VideoActivity activity = launch(intent(null)).get();

        assertEquals("channel300", activity.getActionBar().getTitle());
        assertEquals(activity.getString(R.string.not_connected_to_network),
                activity.stateTextView.getText().toString());
    }

    @Test
    public void reopensLastUriWhenIntentHasNone() {
        // commit writes synchronously, so the value is present before the activity reads it on
        // launch.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("lastUri", BASE + LIVE).commit();

        VideoActivity activity = launch(intent(null)).get();

        assertEquals("channel1", activity.getActionBar().getTitle());
        waitFor(() -> activity.player.isPlaying());
    }

    @Test
    public void streamThatFailsShowsItsError() {
        VideoActivity activity = launch(intent("/tv/missing.m3u8")).get();

        // The error arrives asynchronously; the text names the full URI, the surface is hidden and
        // nothing plays.
        waitFor(() -> activity.stateTextView.getText().toString().startsWith("Cannot play"));
        assertEquals("Cannot play " + BASE + "/tv/missing.m3u8",
                activity.stateTextView.getText().toString());
        assertEquals(View.GONE, activity.videoSurfaceView.getVisibility());
        assertFalse(activity.player.isPlaying());
    }

    @Test
    public void playPauseIconTogglesPlayback() {
        VideoActivity activity = play(LIVE);

        activity.playPauseIcon.performClick();
        // advance(0) runs the main-looper tasks that the click posted without moving the clock.
        advance(0);
        assertFalse(activity.player.isPlaying());
        assertEquals(R.drawable.ic_action_playback_play, drawableOf(activity));
        assertEquals(activity.getString(R.string.paused), activity.stateTextView.getText().toString());

        activity.playPauseIcon.performClick();
        advance(0);
        assertTrue(activity.player.isPlaying());
        assertEquals(R.drawable.ic_action_playback_pause, drawableOf(activity));
    }

    @Test
    public void onDemandMediaShowsProgressAndSeeksOnDrag() {
        VideoActivity activity = play(MOVIE);
        assertEquals("Video", activity.getActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.seekbar.getVisibility());

        // The player reports its position every 250 ms of the main looper's clock.
        advance(5500);
        // 5.5 s is shown as 00:05, so seconds are truncated.
        assertEquals("00:05 / 00:20", activity.stateTextView.getText().toString());
        // getPosition is a fraction of the duration, and the seekbar holds it in hundredths: 5.5 /
        // 20 = 0.275, floored to 27.
        assertEquals((int) Math.floor(activity.player.getPosition() * 100),
                activity.seekbar.getProgress());
        assertEquals(27, activity.seekbar.getProgress(), 1);
        // The content progress is read in seconds, so it should be near 5.5 of a 20 s duration.
        VideoProgressUpdate content = activity.getContentProgressProvider().getContentProgress();
        assertEquals(5.5f, content.getCurrentTime(), 0.3f);
        assertEquals(20f, content.getDuration(), 0f);

        // Calling the listener with fromUser true stands in for a drag: progress 50 seeks to 0.5,
        // that is 10 s, and the next 250 ms report shows it.
        shadowOf(activity.seekbar).getOnSeekBarChangeListener()
                .onProgressChanged(activity.seekbar, 50, true);
        assertEquals(0.5f, activity.player.getPosition(), 0.001f);
        advance(250);
        assertEquals("00:10 / 00:20", activity.stateTextView.getText().toString());
    }

    @Test
    public void leavingSavesPositionAndReopeningSeeksBackOnce() {
        ActivityController<VideoActivity> controller = launch(intent(MOVIE));
        VideoActivity activity = controller.get();
        waitFor(() -> activity.player.isPlaying());
        advance(5000);

        // Pausing stops playback and stores the position as a fraction: 5 s of 20 s is 0.25.
        controller.pause();
        assertFalse(activity.player.isPlaying());
        float saved = PreferenceManager.getDefaultSharedPreferences(activity)
                .getFloat("lastPos", 0f);
        assertEquals(0.25f, saved, 0.02f);

        // Resuming seeks back to the saved fraction and then removes lastPos, so the seek is
        // applied only once.
        controller.resume();
        waitFor(() -> activity.player.isPlaying());
        assertEquals(saved, activity.player.getPosition(), 0.02f);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("lastPos"));

        // A position saved on one video is not applied to another.
        advance(5000);
        controller.pause();
        // The position saved from the 20 s movie must not carry over to a different URI, which
        // starts at 0.
        assertEquals(0f, play("/vod/movie-720p.m3u8").player.getPosition(), 0.02f);
    }

    @Test
    public void controlsHideAfterThreeSecondsShowOnTouchAndStayWhileMenuIsOpen() {
        // The menu is filled first: the framework prepares it again when it changes, and
        // preparing cancels the hiding.
        PausedExecutorService tasks = Stage.holdTasks();
        VideoActivity activity = launch(intent(LIVE)).get();
        // The menu counts as filled once it holds more than two items.
        waitFor(() -> activity.optionsMenu.size() > 2);
        Stage.release(tasks);
        waitFor(() -> activity.player.isPlaying());

        // Controls are still shown 2.5 s after playback starts and are hidden at 3 s, together
        // with the state text.
        advance(2500);
        assertEquals(View.VISIBLE, activity.playPauseIcon.getVisibility());
        advance(500);
        assertEquals(View.GONE, activity.playPauseIcon.getVisibility());
        assertEquals(View.GONE, activity.stateTextView.getVisibility());

        touch(activity);
        assertEquals(View.VISIBLE, activity.playPauseIcon.getVisibility());
        assertEquals(View.VISIBLE, activity.stateTextView.getVisibility());

        // Preparing the options menu, as the framework does when it opens, keeps the controls
        // shown well past the 3 s timeout.
        activity.onPrepareOptionsMenu(shadowOf(activity).getOptionsMenu());
        advance(4000);
        assertEquals(View.VISIBLE, activity.playPauseIcon.getVisibility());
    }

    @Test
    public void videoFitsTheScreenOnSizeAndConfigurationChange() {
        ActivityController<VideoActivity> controller = launch(intent(MOVIE));
        VideoActivity activity = controller.get();
        // The layout can be fitted only once the video size is known; advance(0) then runs the
        // posted layout update.
        waitFor(() -> activity.player.getVideoWidth() == 1280);
        advance(0);

        // 1280x720 on the 320x470 portrait window: full width, 320 / (16 / 9) high.
        ViewGroup.LayoutParams params = activity.videoSurfaceView.getLayoutParams();
        assertEquals(320, params.width);
        assertEquals(180, params.height);

        // In landscape the window is 470x320: full width 470, and 470 / (16 / 9) = 264.375,
        // truncated to 264, which fits under 320.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);

        params = activity.videoSurfaceView.getLayoutParams();
        assertEquals(470, params.width);
        assertEquals(264, params.height);
    }

    @Test
    public void endOfContentShowsTotalKeepsControlsAndTellsTheListener() {
        VideoActivity activity = play(MOVIE);
        boolean[] completed = {false};
        activity.setContentCompleteListener(() -> completed[0] = true);

        // The 20 s movie ends during these 23 s; the touch at 18 s brings back the controls, and
        // they must still be shown after the end although more than 3 s have passed.
        advance(18000);
        touch(activity);
        advance(5000);

        assertTrue(completed[0]);
        assertFalse(activity.player.isPlaying());
        // At the end the text shows the total rather than the last reported position.
        assertEquals("00:20 / 00:20", activity.stateTextView.getText().toString());
        assertEquals(View.VISIBLE, activity.stateTextView.getVisibility());
    }

    @Test
    public void sendLogMailsTheMergedLogsAndVisitWebsiteOpensIt() throws Exception {
        ActivityController<VideoActivity> controller = launch(intent(LIVE));
        VideoActivity activity = controller.get();
        waitFor(() -> activity.optionsMenu.size() > 2);
        File log = logFile();
        // An older rotated log is written first so that the merged file can be checked for order:
        // the old content, then the current log.
        Files.write(new File(log.getPath() + ".old").toPath(), "older line\n".getBytes("UTF-8"));
        String current = new String(Files.readAllBytes(log.toPath()), "UTF-8");

        // Send log merges the two files and starts a mail intent with the subject and the merged
        // file attached as a file URI.
        activity.onOptionsItemSelected(Stage.item(activity, activity.getString(R.string.send_log)));

        File merged = new File(log.getPath() + ".merged");
        assertEquals("older line\n" + current,
                new String(Files.readAllBytes(merged.toPath()), "UTF-8"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:logs@portal.example", mail.getDataString());
        assertEquals(activity.getString(R.string.log_mail_subject),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.parse("file://" + merged.getPath()),
                mail.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.onOptionsItemSelected(Stage.item(activity, activity.getString(R.string.visit_website)));

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(activity.getString(R.string.website_url), web.getDataString());

        // Back from the mail or the browser, the same channel opens again.
        controller.pause().resume();
        assertEquals("channel1", activity.getActionBar().getTitle());
    }

    @Test
    public void analyticsEventsAndCrashReportingReachTheirServices() {
        play(LIVE);

        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log ->
                log.msg.contains("&ea=Portal::Player::Start")
                        && log.msg.contains("&ec=VideoActivity")
                        && log.msg.contains("&el=" + BASE + LIVE)
                        && log.msg.contains("&dh=portal.example")));
        assertTrue(ShadowLog.getLogsForTag("Fabric").stream()
                .anyMatch(log -> log.msg.equals("started Crashlytics")));
    }

    @Test
    public void logOf512KiBRotatesToOldAtStart() throws Exception {
        File log = logFile();
        log.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(log, "rw")) {
            // setLength grows the log to exactly 512 KiB without writing content; the launch must
            // move it to .old unchanged and start a new, shorter log.
            file.setLength(512 * 1024);
        }

        launch(intent(LIVE));

        assertEquals(512 * 1024, new File(log.getPath() + ".old").length());
        assertTrue(log.length() < 512 * 1024);
    }
}
