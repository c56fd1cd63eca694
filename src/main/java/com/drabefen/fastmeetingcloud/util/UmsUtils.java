/*
 * initUMSData keeps the version, app key and base URL from the application meta-data in static
 * fields; getBaseUrl returns null until it has run.
 */
package com.drabefen.fastmeetingcloud.util;

import android.os.Bundle;

import com.drabefen.manager.config.ServerConfig;

/** Analytics settings from the application's meta-data. */
public class UmsUtils {
    private static String baseUrl;
    private static String appKey;
    private static String appVersion;

    public static void initUMSData(Bundle metaData, String version) {
        appVersion = version;
        if (metaData != null) {
            appKey = metaData.getString("UMS_APPKEY");
            baseUrl = metaData.getString("UMS_BASE_URL");
        }
        // The URL falls back to ServerConfig's address when the meta-data is null or lacks
        // UMS_BASE_URL; with null meta-data, appKey keeps its earlier value.
        if (baseUrl == null) {
            baseUrl = ServerConfig.getAddress("ANALYSIS_POST_EVENT");
        }
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
