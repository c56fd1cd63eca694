package com.drabefen.manager;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.os.Looper;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.share.WhiteBoardNotify;
import com.drabefen.nativeapi.adaptor.WBGraphics;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void configIsLoadedAndSavedPerPreferencesFile() {
        ConfigEntity server = ConfigService.loadConfig("android_server_config", context);
        server.serverIp = "10.1.2.3";
        ConfigService.saveConfig("android_server_config", context);
        ConfigEntity video = ConfigService.loadConfig("android_video_config", context);
        assertEquals("640*480", video.videoSize);
        assertEquals("", video.serverIp);
        video.videoSize = "1280*720";
        ConfigService.saveConfig("android_video_config", context);

        assertEquals("10.1.2.3", ConfigService.loadConfig("android_server_config", context).serverIp);
        assertEquals("1280*720", ConfigService.loadConfig("android_video_config", context).videoSize);
    }

    @Test
    public void threadPoolRunsTasksOffTheCallingThread() throws Exception {
        CompletableFuture<Thread> ran = new CompletableFuture<>();
        ThreadPoolManager.getInstance().execute(() -> ran.complete(Thread.currentThread()));
        assertNotSame(Thread.currentThread(), ran.get(5, SECONDS));
    }

    @Test
    public void whiteboardOpensTurnsPagesAndCloses() {
        BaseApplication.setContext(context);
        WhiteBoardModel model = WhiteBoardModel.getInstance();
        model.initWhiteBoardModel(new WhiteBoardNotify());
        long id = model.openWb();
        shadowOf(Looper.getMainLooper()).idle();
        WhiteBoard board = WhiteBoardManager.getById(id);
        assertEquals(1, board.getTotalPage());
        assertEquals(1, board.wbPageData.pageIndex);
        WBGraphics.WBPencilGraphics line = new WBGraphics.WBPencilGraphics();
        line.objType = WBGraphics.WBObjectType.WB_OBJECT_TYPE_PENCIL.getValue();
        line.pointColor = 0xFF;
        line.pointWidth = 4;
        line.point = new Point[]{new Point(10, 10), new Point(100, 10)};
        new WhiteBoardNotify().addWbObject(id, 1, line);
        assertEquals(1, board.wbPageData.graphicsobjList.length);

        new WhiteBoardNotify().setTotalPage(id, 2);
        assertTrue(model.nextPage(id));
        assertFalse(model.nextPage(id));
        assertEquals(2, board.getCurrentPage());
        assertTrue(model.previousPage(id));
        model.closeWb(id);
        assertTrue(WhiteBoardManager.isEmpty());
        WhiteBoardModel.releaseObj();
    }
}
