/*
 * Launches VideoActivity under Robolectric against the local API server and runs its main looper
 * for a chosen time. It then prints what the screen would show: the title, the state text, the
 * visible views, the seek bar progress and the menu titles.
 */
package com.talnora.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app as its launcher would, for the README's start command; the default test run
 * leaves it out. -Duri=URI opens that stream (none: the app's own fallback), -Dseconds=N runs the
 * main looper for N seconds (default 5), then the screen is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Stage.startServer();
        // Reports external storage as mounted to the activity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Launcher intent; the stream URI becomes its data only when -Duri is given.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        String uri = System.getProperty("uri", "");
        if (!uri.isEmpty()) {
            intent.setData(Uri.parse(uri));
        }

        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        // Each step runs 100 ms of looper time, so 5 seconds gives 50 steps.
        int steps = Integer.parseInt(System.getProperty("seconds", "5")) * 10;
        for (int i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives network threads time to deliver their results to the looper.
            Thread.sleep(20);
        }

        StringBuilder screen = new StringBuilder("\n=== VideoActivity ===\n");
        screen.append("title:      ").append(activity.getActionBar().getTitle()).append('\n');
        screen.append("state text: ").append(activity.stateTextView.getText()).append('\n');
        screen.append("visible:   ");
        appendIfVisible(screen, activity.videoSurfaceView, "video");
        // The play-pause view is named by the icon it shows, pause while the player is playing.
        appendIfVisible(screen, activity.playPauseIcon, activity.player.isPlaying()
                ? "pause-icon" : "play-icon");
        appendIfVisible(screen, activity.stateTextView, "state-text");
        appendIfVisible(screen, activity.seekbar, "seek-bar(" + activity.seekbar.getProgress() + ")");
        screen.append("\nmenu:      ");
        Menu menu = activity.optionsMenu;
        // The menu may not exist yet, and a null menu prints no items.
        for (int i = 0; menu != null && i < menu.size(); i++) {
            screen.append(" [").append(menu.getItem(i).getTitle()).append(']');
        }
        System.out.println(screen.append('\n'));
    }

    private static void appendIfVisible(StringBuilder screen, View view, String name) {
        // Only VISIBLE counts, so INVISIBLE and GONE views are left out.
        if (view.getVisibility() == View.VISIBLE) {
            screen.append(' ').append(name);
        }
    }
}
