package com.talnora.player;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ApiServer;

/**
 * Starts the stand-in API server once per JVM and drives VideoActivity as the tests need it.
 */
final class Stage {
    static final String BASE = "http://127.0.0.1:" + ApiServer.PORT;

    private Stage() {
    }

    /** A port already taken is the server that an earlier test class of this JVM started. */
    static void startServer() {
        try {
            ApiServer.start(ApiServer.PORT, new File("stubs/api"));
        } catch (BindException alreadyRunning) {
            // served by the instance started before
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        CommonConstant.apiBaseUrl = BASE;
    }

    static Intent intent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (path != null) {
            intent.setData(Uri.parse(BASE + path));
        }
        return intent;
    }

    static ActivityController<VideoActivity> launch(Intent intent) {
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    /** Holds the AsyncTasks started from now on until the returned executor runs them. */
    static PausedExecutorService holdTasks() {
        PausedExecutorService tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        return tasks;
    }

    /** Runs the held AsyncTasks, and those started from now on as they come. */
    static void release(PausedExecutorService tasks) {
        ShadowPausedAsyncTask.overrideExecutor(null);
        tasks.runAll();
    }

    /** Runs the main looper, letting network threads work, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in 10 s");
    }

    static MenuItem item(VideoActivity activity, String title) {
        Menu menu = activity.optionsMenu;
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(title)) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
