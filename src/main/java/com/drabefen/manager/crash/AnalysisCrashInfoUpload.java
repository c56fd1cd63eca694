/*
 * Lists only plain files in the crash folder, so the native subfolder is left to CrashLogUpload.
 * Each file is sent as a raw POST body, with app key, version, user and room in the query string.
 * post is shared with CrashLogUpload and reports success only on HTTP 200.
 */
package com.drabefen.manager.crash;

import android.content.Context;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Posts each crash file of FSMEETING_CRASH_DIR to the analysis server and deletes the ones it took.
 */
public class AnalysisCrashInfoUpload {

    public void uploadCrashInfo(Context context, String appVersion, CrashUploadParam param) {
        File[] files = new File(CrashHandler.FSMEETING_CRASH_DIR).listFiles(File::isFile);
        // A missing folder, no param or an unset base URL means nothing is sent.
        if (files == null || param == null || param.analysisBaseUrl == null) {
            return;
        }
        for (File file : files) {
            if (post(param.analysisBaseUrl + "/crash?appkey=" + param.appkey + "&version=" + appVersion
                    + "&user=" + param.userId + "&room=" + param.roomId, file)) {
                // Only files the server answered with 200 are removed; the rest wait for the next
                // call.
                file.delete();
            }
        }
    }

    static boolean post(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // 15 s each for connecting and reading, so one file can block for up to about 30 s;
            // Android forbids this network work on the main thread.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(Files.readAllBytes(file.toPath()));
            }
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            // Any failure, including an unreadable file, counts as not sent.
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
