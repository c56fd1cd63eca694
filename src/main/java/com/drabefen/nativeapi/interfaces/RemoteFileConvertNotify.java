/*
 * Progress callbacks for a server file, keyed by fileId: conversion state with queue figures,
 * saving, and upload progress.
 */
package com.drabefen.nativeapi.interfaces;

public interface RemoteFileConvertNotify {
    void onFileConvertState(long fileId, String guid, int state, int queueFiles, long queueTime);

    void onFileSaveState(long fileId, String guid, long saveState);

    void onFileUploadState(long fileId, long total, long uploaded, int state);
}
