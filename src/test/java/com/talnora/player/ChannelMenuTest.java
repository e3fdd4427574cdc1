/*
 * Checks the options menu built from the streaming list. A fetched list replaces the cached one,
 * is saved to prefs and opens the chosen channel. A failed fetch keeps the cached list in the
 * menu.
 */
package com.talnora.player;

import static com.talnora.player.Stage.BASE;
import static com.talnora.player.Stage.intent;
import static com.talnora.player.Stage.launch;
import static com.talnora.player.Stage.waitFor;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.Menu;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ChannelMenuTest {
    @Before
    public void setUp() {
        // Also resets apiBaseUrl to the server, undoing the failing URL that an earlier test may
        // have set.
        Stage.startServer();
        // Caches a one-channel list before launch, so the menu has items before the fetch and
        // without it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("tvstreaminglist",
                        "[{\"name\": \"Cached\", \"url\": \"" + BASE + "/tv/channel1.m3u8\"}]")
                .commit();
    }

    private static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    @Test
    public void fetchedListReplacesTheMenuIsCachedAndOpensTheChosenChannel() throws Exception {
        VideoActivity activity = launch(intent("/vod/movie.m3u8")).get();

        // The cached menu has three items, so more than three means the fetched list has arrived.
        waitFor(() -> activity.optionsMenu.size() > 3);
        assertEquals(Arrays.asList("Channel 1", "Channel 2", "Channel 3", "Movie",
                "Visit website", "Send log"), titles(activity.optionsMenu));
        // The cache must hold the response body unchanged, compared as UTF-8 text with the served
        // file.
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/api/streaming-list.json")),
                        "UTF-8"),
                PreferenceManager.getDefaultSharedPreferences(activity)
                        .getString("tvstreaminglist", ""));

        activity.onOptionsItemSelected(Stage.item(activity, "Channel 1"));

        // The title comes from getMediaName, which turns channel1.m3u8 under a tv segment into
        // channel1.
        assertEquals("channel1", activity.getActionBar().getTitle());
        waitFor(() -> BASE.concat("/tv/channel1.m3u8").equals(PreferenceManager
                .getDefaultSharedPreferences(activity).getString("lastUri", "")));
        waitFor(() -> activity.player.isPlaying());
    }

    @Test
    public void failedFetchLeavesTheCachedListInTheMenu() {
        // A path the server does not have makes the list fetch fail.
        CommonConstant.apiBaseUrl = BASE + "/missing";
        VideoActivity activity = launch(intent("/tv/channel1.m3u8")).get();

        // The failure shows as a log under the callback's class name, and that log is what ends
        // the wait.
        waitFor(() -> ShadowLog.getLogsForTag(StreamingListCallback.class.getName()).stream()
                .anyMatch(log -> log.msg.startsWith("getTvStreamingListFailure")));
        assertEquals(Arrays.asList("Cached", "Visit website", "Send log"),
                titles(activity.optionsMenu));
    }
}
