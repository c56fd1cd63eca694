/*
 * Calls the service's reset callback when the command byte is 0xB3, reading nothing past data[1];
 * other frames go to the next handler.
 */
package cn.renrador.pen.handler.command;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.service.PenService;

public class ResetHandler extends BaseHandler<byte[]> {

    public ResetHandler(PenService service) {
        super(service);
    }

    @Override
    public void handle(byte[] data) {
        if (data[1] == (byte) 0xB3) {
            service.onReset();
        } else if (next != null)
            next.handle(data);
    }
}
