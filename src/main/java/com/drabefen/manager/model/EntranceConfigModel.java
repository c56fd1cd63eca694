package com.drabefen.manager.model;

import com.drabefen.fastmeetingcloud.model.configCenter.ConfigCenterCallBack;
import com.drabefen.nativeapi.interfaces.EntranceConfig;

/**
 * Asks the engine for the current server's entrance config and hands the answer to the callback.
 */
public class EntranceConfigModel {
    private static final EntranceConfigModel instance = new EntranceConfigModel();

    public static EntranceConfigModel getInstance() {
        return instance;
    }

    public void requestEntranceConfig(ConfigCenterCallBack callback) {
        EntranceConfig entranceConfig = new EntranceConfig();
        entranceConfig.requestEntranceConfig((result, server, address) -> {
            entranceConfig.release();
            callback.onResult(result == 0, server, address);
        });
    }
}
