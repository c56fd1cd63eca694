package com.drabefen.nativeapi.interfaces;

import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote video renders: one per user stream, drawn into a SurfaceView.
 */
public class VideoRenderManager {
    private static final VideoRenderManager instance = new VideoRenderManager();
    private final Map<Long, SurfaceView> renders = new HashMap<>();
    private long nextId;

    public static VideoRenderManager getInstance() {
        return instance;
    }

    public synchronized long addRemoteRender(long userId, byte mediaId, SurfaceView view, VideoRenderNotify notify) {
        long id = ++nextId;
        renders.put(id, view);
        if (notify != null) {
            notify.onVideoRenderNotify(userId, id);
        }
        return id;
    }

    public synchronized void setRemoteRenderWnd(long renderId, SurfaceView view, VideoRenderNotify notify) {
        if (renders.containsKey(renderId)) {
            renders.put(renderId, view);
        }
    }

    public synchronized void removeRemoteRender(long renderId) {
        renders.remove(renderId);
    }

    public void pauseRender(long renderId, boolean pause) {
    }

    public void setRemoteRenderDisplayMode(long renderId, int mode) {
    }
}
