/*
 * For command 0xB2, forwards the first payload byte data[3] to the service as the new mode;
 * anything else goes down the chain.
 */
package cn.renrador.pen.handler.command;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.service.PenService;

public class ModeHandler extends BaseHandler<byte[]> {

    public ModeHandler(PenService service) {
        super(service);
    }

    @Override
    public void handle(byte[] data) {
        if (data[1] == (byte) 0xB2) {
            // Unlike LevelHandler, the byte is passed with no 0xFF mask and keeps its sign.
            service.onModeChanged(data[3]);
        } else if (next != null)
            next.handle(data);
    }

}
