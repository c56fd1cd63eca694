/*
 * For command 0xC8, converts every byte from index 3 onward into an int and hands it to the
 * service; other frames go down the chain.
 */
package cn.renrador.pen.handler.command;

import java.util.Arrays;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.service.PenService;

public class ValueHandler extends BaseHandler<byte[]> {

    public ValueHandler(PenService service) {
        super(service);
    }

    @Override
    public void handle(byte[] data) {
        if (data[1] == (byte) 0xC8) {
            // Converts the payload, the bytes after data[2].
            int battery = ByteConverter.toInt(Arrays.copyOfRange(data, 3, data.length));
            service.onValueReceived(battery);
        } else if (next != null)
            next.handle(data);
    }
}
