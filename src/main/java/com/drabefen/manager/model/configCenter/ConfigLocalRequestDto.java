package com.drabefen.manager.model.configCenter;

import com.drabefen.manager.util.ClientConfigUtils;

/** Config-center request for this client's local features. */
public class ConfigLocalRequestDto {
    private String productId = ClientConfigUtils.getProductId();
    private String version = ClientConfigUtils.getClientConfigAPPVersion();
}
