/*
 * Answers command 0xCB by reading one payload byte as a level and passing it to the service; other
 * frames go to the next handler.
 */
package cn.renrador.pen.handler.command;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.service.PenService;

public class LevelHandler extends BaseHandler<byte[]> {

    public LevelHandler(PenService service) {
        super(service);
    }

    @Override
    public void handle(byte[] data) {
        if (data[1] == (byte) 0xCB) {
            // Masking makes the byte unsigned, so 0xFF gives 255 rather than -1. The frame must
            // hold at least four bytes.
            int level = data[3] & 0xFF;
            service.onLevel(level);
        } else if (next != null)
            next.handle(data);
    }
}
