/*
 * Reports the pen state for command 0xB1, using -1 when the frame's length byte is zero; other
 * frames pass along the chain.
 */
package cn.renrador.pen.handler.command;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.service.PenService;

/**
 * 标题：处理电子笔状态命令
 */

public class PenStateHandler extends BaseHandler<byte[]> {


    public PenStateHandler(PenService service) {
        super(service);
    }

    @Override
    public void handle(byte[] data) {
        if (data[1] == (byte) 0xB1) {
            int penState = -1;
            // With a zero length byte, data[3] is not read. For example, AA B1 00 reports -1 and
            // AA B1 01 02 reports 2.
            if (data[2] != 0x00)
                penState = data[3] & 0xFF;
            service.reportPenState(penState);
        } else if (next != null) {
            next.handle(data);
        }
    }
}
