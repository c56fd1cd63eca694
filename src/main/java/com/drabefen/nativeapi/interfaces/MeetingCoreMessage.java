/*
 * Runs a dedicated looper thread and posts integer action and parameter pairs to it. handleMessage
 * then hands each pair back to native code on that thread. initMessageHandler must run before
 * getInstance is used, because until then the instance is null.
 */
package com.drabefen.nativeapi.interfaces;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

public class MeetingCoreMessage extends Handler {
    private static final int JNI_MSG_TO_MAINTHREAD = 1024;
    private static volatile MeetingCoreMessage instance;

    public static MeetingCoreMessage getInstance() {
        return instance;
    }

    public native void init();

    public native void recvMessageFromMainThread(int action, int param);


    private MeetingCoreMessage() {
    }

    private MeetingCoreMessage(Looper looper) {
        super(looper);
    }

    /**
     * The latch makes the caller wait until the new thread has built the handler on its own
     * looper, so instance is set when this returns. An interrupt ends the wait early and restores
     * the thread's interrupt flag.
     */
    public static void initMessageHandler() {
        if (instance == null) {
            final CountDownLatch countDownLatch = new CountDownLatch(1);

            Thread nativeMessageThread = new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    MeetingCoreMessage.instance = new MeetingCoreMessage(Looper.myLooper());
                    countDownLatch.countDown();
                    Looper.loop();
                }
            };
            nativeMessageThread.setName("NativeMessageThread");
            nativeMessageThread.start();
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                Log.w("MeetingCoreMessage", "initMessageHandler" + e.getMessage());
                Thread.currentThread().interrupt();
            }
        }
    }

    public void sendMessageToMainThread(int action, int param) {
        Message message = new Message();
        // 1024 equals JNI_MSG_TO_MAINTHREAD, the only code handleMessage forwards. The message
        // goes through the static instance, whichever object this method is called on.
        message.what = 1024;
        message.arg1 = action;
        message.arg2 = param;
        instance.sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1024) {
            recvMessageFromMainThread(msg.arg1, msg.arg2);
        }
    }
}
