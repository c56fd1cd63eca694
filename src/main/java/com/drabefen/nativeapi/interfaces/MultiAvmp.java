/*
 * Singleton front for native media receiving: startRecvMedia ties a user's stream, picked by type
 * and mediaId, to renderId, and stop and pause take the same userId, type and mediaId triple.
 */
package com.drabefen.nativeapi.interfaces;

/**
 * 远端媒体接收
 * Receiving of remote media streams into a render.
 */
public class MultiAvmp {
    private static final MultiAvmp instance = new MultiAvmp();

    public static MultiAvmp getInstance() {
        return instance;
    }

    //////////////////////////////Java调用C函数部分//////////////////////////////////////////////////////////////////////

    public native void startRecvMedia(long userId, byte type, byte mediaId, long renderId);

    public native void stopRecvMedia(long userId, byte type, byte mediaId);

    public native void pauseRecvMedia(long userId, byte type, byte mediaId, boolean pause);
}
