/*
 * Reads an asset into one string, caches it in a static field, and pulls product values out with a
 * regular expression matching <Key>text</Key>. When nothing has been read yet, the first lookup
 * loads config.xml through the application context. Each later call to readConfigToString replaces
 * the cache.
 */
package com.drabefen.manager.util;

import android.content.Context;

import com.drabefen.manager.application.BaseApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the client config asset (config.xml) and the product values it holds.
 */
public class ClientConfigUtils {
    private static String config;

    public static String readConfigToString(Context context, String asset) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(asset), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Line breaks are dropped, so matching runs over one long string.
                builder.append(line);
            }
        } catch (Exception ignored) {
        }
        // On a read failure, whatever was read so far is cached, possibly an empty string, so
        // later lookups do not retry the asset.
        config = builder.toString();
        return config;
    }

    private static String value(String key) {
        if (config == null) {
            readConfigToString(BaseApplication.getContext(), "config.xml");
        }
        Matcher m = Pattern.compile("<" + key + ">([^<]*)</" + key + ">").matcher(config);
        // Only the first match counts, and its text is trimmed. A missing tag, a tag with
        // attributes or a value containing markup gives an empty string.
        return m.find() ? m.group(1).trim() : "";
    }

    public static String getProductName() {
        return value("ProductName");
    }

    public static String getProductId() {
        return value("ProductID");
    }

    public static String getClientConfigAPPVersion() {
        return value("AppVersion");
    }
}
