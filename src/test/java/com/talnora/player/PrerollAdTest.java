/*
 * Plays pre-roll ads end to end against the local server. The cases are a template ad from the
 * cached list, an ad passed as an intent extra on on-demand video, a VAST ad of a channel chosen
 * from the menu, and an ad tag that cannot be fetched. Each test waits on adPlaying, loadedAdUrl
 * and the player state while advancing the main looper's clock.
 */
package com.talnora.player;

import static com.talnora.player.Stage.BASE;
import static com.talnora.player.Stage.advance;
import static com.talnora.player.Stage.intent;
import static com.talnora.player.Stage.launch;
import static com.talnora.player.Stage.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PrerollAdTest {
    /**
     * The media file that both the template reply and the VAST reply lead to.
     */
    private static final String AD = BASE + "/ads/ad.m3u8";

    @Before
    public void setUp() {
        Stage.startServer();
    }

    @Test
    public void templateAdOfTheCachedChannelPlaysInThePlayerThenTheContent() throws Exception {
        // Caches the full list, whose entry for channel 2 carries the template ad tag.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("tvstreaminglist", new String(Files.readAllBytes(
                        Paths.get("stubs/api/streaming-list.json")), "UTF-8"))
                .commit();
        // Holding tasks keeps the ad from loading, so the state right after launch can be checked.
        PausedExecutorService tasks = Stage.holdTasks();
        VideoActivity activity = launch(intent("/tv/channel2.m3u8")).get();
        assertEquals(BASE + "/ads/template.xml", activity.adTagUrl);
        // Six menu items before the ad; the menu drops to 0 while the ad plays and returns to six
        // afterwards.
        assertEquals(6, activity.optionsMenu.size());

        Stage.release(tasks);

        waitFor(() -> activity.player.isPlaying());
        assertTrue(activity.adPlaying);
        assertEquals(AD, activity.loadedAdUrl);
        assertEquals(1, activity.adCallbacks.size());
        // While the ad plays, the menu is empty and choosing a channel is refused.
        assertEquals(0, activity.optionsMenu.size());
        assertFalse(activity.onOptionsItemSelected(new RoboMenuItem(activity).setTitle("Channel 1")));

        advance(2000);
        VideoProgressUpdate ad = activity.getAdPlayer().getAdProgress();
        VideoProgressUpdate content = activity.getContentProgressProvider().getContentProgress();
        // After 2000 ms the ad is near 2 of its 5 seconds, and content progress stays not ready
        // while the ad plays.
        assertEquals(2f, ad.getCurrentTime(), 0.3f);
        assertEquals(5f, ad.getDuration(), 0f);
        assertSame(VideoProgressUpdate.VIDEO_TIME_NOT_READY, content);

        // 2000 plus 3500 ms runs past the 5 s ad, so IMA hands control back and the channel opens.
        advance(3500);
        waitFor(() -> !activity.adPlaying && activity.player.isPlaying());
        assertEquals("channel2", activity.getActionBar().getTitle());
        assertEquals(0, activity.adCallbacks.size());
        assertEquals(6, activity.optionsMenu.size());
        // Ad progress reads not ready again once no ad is playing.
        assertSame(VideoProgressUpdate.VIDEO_TIME_NOT_READY, activity.getAdPlayer().getAdProgress());
    }

    @Test
    public void onDemandVideoWithAnAdResumesAfterTheAdWhereItWasLeft() {
        Intent intent = intent("/vod/movie.m3u8").putExtra("adTagUri", BASE + "/ads/template.xml");
        ActivityController<VideoActivity> controller = launch(intent);
        VideoActivity activity = controller.get();
        waitFor(() -> activity.adPlaying && activity.player.isPlaying());
        advance(5500);
        waitFor(() -> !activity.adPlaying && activity.player.isPlaying());
        // Five seconds of content play; pausing then saves the position to lastPos.
        advance(5000);
        controller.pause();
        float saved = PreferenceManager.getDefaultSharedPreferences(activity)
                .getFloat("lastPos", 0f);

        controller.resume();
        waitFor(() -> activity.adPlaying && activity.player.isPlaying());
        advance(5500);
        waitFor(() -> !activity.adPlaying && activity.player.isPlaying());
        // A position of 0.25 after 5 s of content means the movie runs about 20 s; after the ad
        // replays on resume, the content must return to that position.
        assertEquals(0.25f, saved, 0.02f);
        assertEquals(saved, activity.player.getPosition(), 0.02f);
    }

    @Test
    public void vastAdOfAChannelChosenFromTheMenuPlaysFirst() {
        VideoActivity activity = launch(intent("/tv/channel1.m3u8")).get();
        waitFor(() -> activity.optionsMenu.size() > 2);

        // Channel 3's entry carries a VAST ad tag rather than a template.
        activity.onOptionsItemSelected(Stage.item(activity, "Channel 3"));

        assertEquals(BASE + "/ads/vast.xml", activity.adTagUrl);
        waitFor(() -> AD.equals(activity.loadedAdUrl) && activity.player.isPlaying());
        assertTrue(activity.adPlaying);
    }

    @Test
    public void adThatFailsStillOpensTheContent() {
        Intent intent = intent("/tv/channel1.m3u8").putExtra("adTagUri", BASE + "/ads/missing.xml");
        VideoActivity activity = launch(intent).get();

        // A missing tag fails the ad request, and the error path opens the content anyway.
        waitFor(() -> activity.player.isPlaying());
        assertFalse(activity.adPlaying);
        // No ad media was ever loaded, so the field keeps its empty starting value.
        assertEquals("", activity.loadedAdUrl);
        assertEquals("channel1", activity.getActionBar().getTitle());
    }
}
