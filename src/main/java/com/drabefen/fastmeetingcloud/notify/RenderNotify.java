/*
 * Records the render id the native layer last reported for one surface, and logs each report with
 * the surface type and the user.
 */
package com.drabefen.fastmeetingcloud.notify;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

/** Render callback of a shared-media surface; renderType names the surface in the log. */
public class RenderNotify implements VideoRenderNotify {
    private final int renderType;
    /**
     * Volatile, so a read from another thread sees the latest value written by
     * onVideoRenderNotify.
     */
    private volatile long lastRenderId;

    public RenderNotify(int renderType) {
        this.renderType = renderType;
    }

    @Override
    public void onVideoRenderNotify(long userId, long videoRenderId) {
        lastRenderId = videoRenderId;
        Logger.info("RenderNotify", "type " + renderType + " user " + userId + " render " + videoRenderId);
    }

    public long getLastRenderId() {
        return lastRenderId;
    }
}
