package com.drabefen.nativeapi.interfaces;

import android.view.SurfaceView;

/**
 * 远端视频渲染
 * Remote video renders: one per user stream, drawn into a SurfaceView; a render reports through its
 * VideoRenderNotify.
 */
public class VideoRenderManager {
    private static final VideoRenderManager instance = new VideoRenderManager();

    public static VideoRenderManager getInstance() {
        return instance;
    }

    //////////////////////////////Java调用C函数部分//////////////////////////////////////////////////////////////////////

    public native long addRemoteRender(long userId, byte mediaId, SurfaceView view, VideoRenderNotify notify);

    public native void setRemoteRenderWnd(long renderId, SurfaceView view, VideoRenderNotify notify);

    public native void removeRemoteRender(long renderId);

    public native void pauseRender(long renderId, boolean pause);

    public native void setRemoteRenderDisplayMode(long renderId, int mode);
}
