/*
 * Fetches a file with OkHttp and streams it to a target file on OkHttp's background thread. Each
 * progress step and the final result are posted to the main thread through one shared Handler.
 * Only the latest call is kept, in a static field that cancelDown cancels, and a cancelled call
 * reports no result.
 */
package com.drabefen.fastmeetingcloud.model;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.callback.DownloadAPKCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads the update APK; progress and result reach the callback on the main thread. */
public class DownloadManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Call currentCall;

    public static void downloadAPK(String url, final File target, final DownloadAPKCallback callback) {
        Request request;
        try {
            // A URL that OkHttp cannot parse fails here, and the false result is still posted, so
            // the callback runs on the main thread in this case too.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            MAIN.post(() -> callback.result(false, target));
            return;
        }
        // Each download replaces the stored call, so cancelDown reaches only the newest one.
        currentCall = new OkHttpClient().newCall(request);
        currentCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) {
                    MAIN.post(() -> callback.result(false, target));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                // The target is opened, and so truncated, before the status is checked. A non-2xx
                // answer therefore ends with an empty file and a false result.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    if (response.isSuccessful()) {
                        final long total = response.body().contentLength();
                        byte[] buf = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            final long progress = done;
                            // With an unknown length (contentLength -1), the reported total equals
                            // the bytes read so far: 16384 bytes read with no length gives (16384,
                            // 16384).
                            MAIN.post(() -> callback.progress(progress, total > 0 ? total : progress));
                        }
                        ok = true;
                    }
                } catch (IOException e) {
                    ok = false;
                }
                // An IOException in the loop gives false, but a cancelled call posts nothing at
                // all.
                if (!call.isCanceled()) {
                    final boolean success = ok;
                    MAIN.post(() -> callback.result(success, target));
                }
            }
        });
    }

    public static void cancelDown() {
        if (currentCall != null) {
            currentCall.cancel();
            currentCall = null;
        }
    }
}
