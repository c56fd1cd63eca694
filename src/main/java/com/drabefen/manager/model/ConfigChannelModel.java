package com.drabefen.manager.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The entrance settings the config center gave for the current server ("FSP", "SS" = "1" when on).
 */
public class ConfigChannelModel {
    private static final ConfigChannelModel instance = new ConfigChannelModel();
    private final Map<String, String> configMap = new HashMap<>();

    public static ConfigChannelModel getInstance() {
        return instance;
    }

    public synchronized Map<String, String> getConfigMap() {
        return new HashMap<>(configMap);
    }

    public synchronized void setConfigByMap(Map<String, String> map) {
        if (map != null) {
            configMap.putAll(map);
        }
    }

    public synchronized void clear() {
        configMap.clear();
    }

    private synchronized boolean isOn(String key) {
        String value = configMap.get(key);
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /** Entering a room goes through user verification (FSP). */
    public boolean getFspConfigState() {
        return isOn("FSP");
    }

    /** Screen sharing is offered. */
    public boolean getSSConfigState() {
        return isOn("SS");
    }
}
