package com.drabefen.fastmeetingcloud.model.configCenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.ConfigChannelModel;

import java.util.HashMap;
import java.util.Map;

/** Local feature config (prefs "config_local"), handed to the config channel under the net config. */
public class ConfigModel {
    private static final String PREFS = "config_local";
    private static final ConfigModel INSTANCE = new ConfigModel();
    private Map<String, String> localConfig;

    public static ConfigModel getInstance() {
        return INSTANCE;
    }

    /** Drops the cached local config, so the next obtainLocalConfig reads it again. */
    public void freshFeatureVersion() {
        localConfig = null;
    }

    public void obtainLocalConfig() {
        SharedPreferences sp = BaseApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, ?> e : sp.getAll().entrySet()) {
            map.put(e.getKey(), String.valueOf(e.getValue()));
        }
        localConfig = map;
    }

    public Map<String, String> getLocalConfigFromFile() {
        if (localConfig == null) {
            obtainLocalConfig();
        }
        return localConfig;
    }

    /** Local values fill in what the config center did not set. */
    public void setToFrameCore(Map<String, String> config) {
        ConfigChannelModel channel = ConfigChannelModel.getInstance();
        Map<String, String> merged = new HashMap<>(config);
        if (channel.getConfigMap() != null) {
            merged.putAll(channel.getConfigMap());
        }
        channel.setConfigByMap(merged);
    }
}
