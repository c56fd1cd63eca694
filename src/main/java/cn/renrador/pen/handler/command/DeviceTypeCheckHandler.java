/*
 * Reacts to command 0xB5 by reading the connected device's type code from the service, not from
 * the frame. For the nine listed models it sets power mode 0x04. Every 0xB5 frame then sets
 * storage type 0 and triggers a battery report. Other frames go down the chain.
 */
package cn.renrador.pen.handler.command;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.model.RobotDeviceType;
import cn.renrador.pen.service.PenService;

public class DeviceTypeCheckHandler extends BaseHandler<byte[]> {

    public DeviceTypeCheckHandler(PenService service) {
        super(service);
    }

    @Override
    public void handle(byte[] data) {
        if (data[1] == (byte) 0xB5) {
            //如果是部分特殊设备，设定其根据行驶笔尖还是笔身进行开机与关闭
            int deviceModel = ByteConverter.toInt(service.getDevice().getTypeData());
            // The code is compared against each listed enum value in turn, and any model not
            // listed keeps its current power mode.
            if (deviceModel == RobotDeviceType.T8A.getValue() || deviceModel == RobotDeviceType.T8B.getValue()
                    || deviceModel == RobotDeviceType.T8C.getValue() || deviceModel == RobotDeviceType.T9A.getValue()
                    || deviceModel == RobotDeviceType.T9W_B_KZ.getValue()
                    || deviceModel == RobotDeviceType.T9W_WX.getValue() || deviceModel == RobotDeviceType.T9E.getValue()
                    || deviceModel == RobotDeviceType.X8.getValue() || deviceModel == RobotDeviceType.X8E_A5.getValue())
                service.setPowerMode((byte) 0x04);

            //设置库存类型，并进行电量汇报
            service.getDevice().setStorageType(0);
            service.reportBattery();
        } else if (next != null)
            next.handle(data);
    }
}
