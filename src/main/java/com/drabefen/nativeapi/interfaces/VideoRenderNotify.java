/*
 * Single callback a remote render fires, naming its user and render id.
 */
package com.drabefen.nativeapi.interfaces;

public interface VideoRenderNotify {
    void onVideoRenderNotify(long userId, long renderId);
}
