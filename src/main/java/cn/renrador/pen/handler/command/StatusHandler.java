/*
 * Signals the service on command 0xC9 without reading any payload byte. Frames with other command
 * bytes go to the next handler, if one is set.
 */
package cn.renrador.pen.handler.command;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.service.PenService;

public class StatusHandler extends BaseHandler<byte[]> {

    public StatusHandler(PenService service) {
        super(service);
    }

    @Override
    public void handle(byte[] data) {
        if (data[1] == (byte) 0xC9) {
            service.onStatus();
        } else if (next != null)
            next.handle(data);
    }
}
