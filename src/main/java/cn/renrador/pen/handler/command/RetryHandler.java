/*
 * Counts 0xD1 frames. While the count is 3 or less it reports pen state 5; once the count passes 3
 * it sends command 0xD6 and resets the count.
 */
package cn.renrador.pen.handler.command;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.service.PenService;

public class RetryHandler extends BaseHandler<byte[]> {

    int commandCount = 0;

    public RetryHandler(PenService service) {
        super(service);
    }

    @Override
    public void handle(byte[] data) {
        if (data[1] == (byte) 0xD1) {
            if (commandCount > 3) {
                service.sendCommand((byte) 0xD6);
                commandCount = 0;
            } else
                service.reportPenState(5);

            // This also runs after the reset, so the count is 1 after a resend. From a fresh
            // start, four reports come before the first resend and three before each later one.
            commandCount++;
        } else if (next != null)
            next.handle(data);
    }
}
