package com.drabefen.manager.model;

import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.nativeapi.interfaces.EntranceConfig;
import com.drabefen.nativeapi.interfaces.EntranceConfigNotify;

/**
 * Asks the engine for the current server's entrance config and hands the answer to the callback.
 */
public class EntranceConfigModel {
    private static final EntranceConfigModel instance = new EntranceConfigModel();
    private static final String PATH = "entrance_config";

    public static EntranceConfigModel getInstance() {
        return instance;
    }

    public void requestEntranceConfig(BaseHttpRequest.HttpResult callback) {
        EntranceConfig entranceConfig = new EntranceConfig();
        entranceConfig.requestEntranceConfig(new EntranceConfigNotify() {
            @Override
            public void onEntranceConfig(int result, String config) {
                entranceConfig.release();
                if (result == 0) {
                    callback.onSuccess(PATH, config);
                } else {
                    callback.onFailure(PATH, result, config);
                }
            }
        });
    }
}
