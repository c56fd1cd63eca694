/*
 * Holds the fields of an echo-delay upload. The app key and version are read once when the object
 * is made, and the caller sets the sign, delay and timestamp.
 */
package com.drabefen.fastmeetingcloud.domain;

import com.drabefen.manager.util.ClientConfigUtils;
import com.drabefen.manager.util.ManifestUtils;

/** Upload body of a measured echo delay. */
public class AudioEchoInfo {
    /**
     * Read at construction, not when the upload is sent.
     */
    private String appkey = ManifestUtils.getUmsAppKey();
    private String version = ClientConfigUtils.getClientConfigAPPVersion();
    private String sign;
    /**
     * The delay is kept as text, not as a number.
     */
    private String echoDelay;
    private long timestamp;

    public String getAppkey() { return appkey; }
    public String getVersion() { return version; }
    public void setSign(String sign) { this.sign = sign; }
    public void setEchoDelay(String echoDelay) { this.echoDelay = echoDelay; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
