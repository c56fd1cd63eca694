/*
 * Walks each subdirectory of the native crash path and posts every plain file in it through
 * AnalysisCrashInfoUpload.post, tagged with its file name. The subdirectories themselves are never
 * removed.
 */
package com.drabefen.manager.crash;

import android.content.Context;

import java.io.File;

/**
 * Posts the native crash dumps to the analysis server; deletes them afterwards unless keep is set.
 */
public class CrashLogUpload {

    public void uploadCrashLog(Context context, boolean keep, String appVersion, CrashUploadParam param) {
        File[] dirs = new File(CrashHandler.FSMEETING_NATIVE_CRASH_PATH).listFiles(File::isDirectory);
        if (dirs == null || param == null || param.analysisBaseUrl == null) {
            return;
        }
        for (File dir : dirs) {
            File[] dumps = dir.listFiles(File::isFile);
            // A subdirectory that can't be listed is treated as empty.
            for (File dump : dumps == null ? new File[0] : dumps) {
                boolean sent = AnalysisCrashInfoUpload.post(param.analysisBaseUrl + "/crashlog?appkey=" + param.appkey
                        + "&version=" + appVersion + "&name=" + dump.getName(), dump);
                // Failed uploads are always kept for a later call; successful ones are kept only
                // when keep is true.
                if (sent && !keep) {
                    dump.delete();
                }
            }
        }
    }
}
