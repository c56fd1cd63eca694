package com.drabefen.nativeapi.interfaces;

/** result 0 with the server kind ("public"/"private") and its addresses ("a;b"), else an error code. */
public interface EntranceConfigNotify {
    void onEntranceConfig(int result, String server, String address);
}
