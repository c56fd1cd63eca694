package com.drabefen.fastmeetingcloud.model.updatecenter;

import com.drabefen.manager.util.ClientConfigUtils;

public class UpdateCenterModel {
    private static final UpdateCenterModel INSTANCE = new UpdateCenterModel();

    public static UpdateCenterModel getInstance() {
        return INSTANCE;
    }

    /** The request for this client's product and version; companyId may be null. */
    public UpdateRequestDto getUpdateRequestDto(Integer companyId) {
        return new UpdateRequestDto(ClientConfigUtils.getProductId(), ClientConfigUtils.getClientConfigAPPVersion(),
                "android", companyId);
    }
}
