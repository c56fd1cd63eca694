/*
 * For command 0xB4, passes the first payload byte data[3] to the service's setting callback
 * without masking; other frames continue down the chain.
 */
package cn.renrador.pen.handler.command;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.service.PenService;

public class SettingHandler extends BaseHandler<byte[]> {
    public SettingHandler(PenService service) {
        super(service);
    }

    @Override
    public void handle(byte[] data) {
        if (data[1] == (byte) 0xB4) {
            service.onSetting(data[3]);
        } else if (next != null)
            next.handle(data);
    }
}
