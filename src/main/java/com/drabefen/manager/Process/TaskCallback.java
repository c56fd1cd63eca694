/*
 * Receives a ProcessTask's outcome: completion with any results, an error message, or progress
 * values.
 */
package com.drabefen.manager.Process;

public interface TaskCallback {
    void onComplete(ProcessTask task, String message, Object... results);

    void onError(ProcessTask task, String message);

    void onProgress(ProcessTask task, String message, Object... progress);
}
