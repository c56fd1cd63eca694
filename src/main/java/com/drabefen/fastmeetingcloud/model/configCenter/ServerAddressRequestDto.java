package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.manager.util.ClientConfigUtils;

/** Asks the config center for the service addresses of this product. */
public class ServerAddressRequestDto {
    private String productId = ClientConfigUtils.getProductId();
}
