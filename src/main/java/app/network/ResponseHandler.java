/*
 * Android Handler that forwards messages whose what is 9999 to a listener held through a
 * SoftReference, so the handler alone does not stop the listener being reclaimed under memory
 * pressure.
 */
package app.network;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

public class ResponseHandler extends Handler {
    private SoftReference<MessageListener> ref;

    public interface MessageListener {
        Handler getHandler();

        ConnectivityManager getConnectivityManager();

        boolean onMessageReceived(Message msg);
    }

    public ResponseHandler(MessageListener listener) {
        ref = new SoftReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 9999: {
                MessageListener listener = ref.get();
                if (listener == null) {
                    break;
                }
                // Exceptions thrown by the listener are caught and printed rather than propagated,
                // its boolean result is ignored, and every message still reaches
                // super.handleMessage.
                try {
                    listener.onMessageReceived(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        super.handleMessage(msg);
    }
}
