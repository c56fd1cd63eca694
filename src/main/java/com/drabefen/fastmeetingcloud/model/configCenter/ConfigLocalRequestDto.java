package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.manager.util.ClientConfigUtils;

/** Config-center request for the local features of this product. */
public class ConfigLocalRequestDto {
    private String productId = ClientConfigUtils.getProductId();
    private String version = ClientConfigUtils.getClientConfigAPPVersion();
}
