package com.drabefen.nativeapi.interfaces;

/** result 0 with the entrance config as JSON text, else an error code. */
public interface EntranceConfigNotify {
    void onEntranceConfig(int result, String config);
}
