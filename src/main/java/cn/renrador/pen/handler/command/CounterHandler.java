/*
 * Takes frames whose command byte data[1] is 0xCA, turns the bytes after the length byte into an
 * int and hands it to the service as a count. Any other frame goes to the next handler, or is
 * dropped when none is set.
 */
package cn.renrador.pen.handler.command;

import java.util.Arrays;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.service.PenService;

public class CounterHandler extends BaseHandler<byte[]> {

    public CounterHandler(PenService service) {
        super(service);
    }

    @Override
    public void handle(byte[] data) {
        if (data[1] == (byte) 0xCA) {
            // The payload (after header, command and length bytes) holds the count.
            int count = ByteConverter.toInt(Arrays.copyOfRange(data, 3, data.length));
            service.onCount(count);
        } else if (next != null)
            next.handle(data);
    }
}
