package com.drabefen.manager.model.configCenter;

import com.drabefen.fastmeetingcloud.domain.DeviceInfo;

/**
 * The device-info upload body: this device's info and the meeting it is in.
 */
public class DeviceInfoRequestDto {
    private final long meetingId;
    private final DeviceInfo deviceInfo = new DeviceInfo();

    public DeviceInfoRequestDto(long meetingId) {
        this.meetingId = meetingId;
    }
}
