package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.manager.util.ClientConfigUtils;

/** Config-center request for the network features of a company. */
public class ConfigNetRequestDto {
    private int companyId;
    private String productId = ClientConfigUtils.getProductId();
    private String version = ClientConfigUtils.getClientConfigAPPVersion();

    public ConfigNetRequestDto(int companyId) {
        this.companyId = companyId;
    }
}
