/*
 * Starts up the native meeting core. init first loads the native libraries for the chosen
 * platform, then initialises JNI, starts the native message thread and initialises it on the
 * native side. Last, it sets up ConfDataContainer with the server, conference and name. The order
 * matters: each native method needs its library loaded before it is called, and
 * MeetingCoreMessage.getInstance returns null until initMessageHandler has run.
 */
package com.drabefen.nativeapi.interfaces;

public class MeetingCore {
   public static MeetingCore instance = new MeetingCore();

    public static native void initJNI();

    public static native void releaseJNIObject(Object obj);


    public static MeetingCore getInstance() {
        return instance;
    }

    public enum MeetingCorePlatform {
        App,
        A2
    }

    public void init(String server, String conf, String name, MeetingCorePlatform platform) {
        // Each platform loads its own list in its own order. Any other value loads nothing, and a
        // library that cannot be found makes System.loadLibrary throw UnsatisfiedLinkError.
        if (platform == MeetingCorePlatform.App) {
            System.loadLibrary("avdevice");
            System.loadLibrary("avnet");
            System.loadLibrary("filemanager");
            System.loadLibrary("filemp");
            System.loadLibrary("fmclientcommon");
            System.loadLibrary("framecore");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("RealAudio");
            System.loadLibrary("vcodecwrapper");
            System.loadLibrary("vncmp");
            System.loadLibrary("wmultiwhiteboard");
            System.loadLibrary("audio_processing");
        } else if (platform == MeetingCorePlatform.A2) {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("framecore");
            System.loadLibrary("net32");
            System.loadLibrary("avnet");
            System.loadLibrary("h264enc");
            System.loadLibrary("ffdec");
            System.loadLibrary("avdevice");
            System.loadLibrary("vp8codecplus");
            System.loadLibrary("vncmp");
            System.loadLibrary("filemanager");
            System.loadLibrary("filemp");
            System.loadLibrary("wmultiwhiteboard");
            System.loadLibrary("fmclientcommon");
            System.loadLibrary("onlinemanager");
        }
        initJNI();
        MeetingCoreMessage.initMessageHandler();
        MeetingCoreMessage.getInstance().init();
        ConfDataContainer.getInstance().init(server, conf, name, "");
    }


}
