/*
 * Checks three pieces of the engine layer under Robolectric. ConfigService keeps a separate
 * ConfigEntity per preferences file name, ActivityManager's killTopActivity finishes only the
 * later-created of two activities, and ThreadPoolManager runs a submitted task on a thread other
 * than the caller's.
 */
package com.drabefen.manager;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drabefen.fastmeetingcloud.activity.IssueActivity;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.model.ThreadPoolManager;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void configIsLoadedAndSavedPerPreferencesFile() {
        // saveConfig is passed no entity: it saves the one loadConfig returned for that file name,
        // which the test changes in place.
        ConfigEntity server = ConfigService.loadConfig("android_server_config", context);
        server.serverIp = "10.1.2.3";
        ConfigService.saveConfig("android_server_config", context);
        ConfigEntity video = ConfigService.loadConfig("android_video_config", context);
        // A fresh video file starts at 640*480 with an empty serverIp, so the server file's value
        // did not carry over into it.
        assertEquals("640*480", video.videoSize);
        assertEquals("", video.serverIp);
        video.videoSize = "1280*720";
        ConfigService.saveConfig("android_video_config", context);

        // Reloading each file name gives back its own saved value.
        assertEquals("10.1.2.3", ConfigService.loadConfig("android_server_config", context).serverIp);
        assertEquals("1280*720", ConfigService.loadConfig("android_video_config", context).videoSize);
    }

    @Test
    public void killTopActivityFinishesTheTopOneOfTwoOfAClass() {
        // Both activities are only created, not started; the one created last counts as the top.
        IssueActivity older = Robolectric.buildActivity(IssueActivity.class).create().get();
        IssueActivity top = Robolectric.buildActivity(IssueActivity.class).create().get();
        ActivityManager.getInstance().killTopActivity();
        assertTrue(top.isFinishing());
        assertFalse(older.isFinishing());
    }

    @Test
    public void threadPoolRunsTasksOffTheCallingThread() throws Exception {
        // The future records which thread ran the task; get waits at most 5 seconds, so a task
        // that never runs fails with a timeout.
        CompletableFuture<Thread> ran = new CompletableFuture<>();
        ThreadPoolManager.getInstance().execute(() -> ran.complete(Thread.currentThread()));
        assertNotSame(Thread.currentThread(), ran.get(5, SECONDS));
    }
}
