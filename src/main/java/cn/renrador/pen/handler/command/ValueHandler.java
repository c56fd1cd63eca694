package cn.renrador.pen.handler.command;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.service.PenService;

public class ValueHandler extends BaseHandler<byte[]> {

    public ValueHandler(PenService service) {
        super(service);
    }

    @Override
    public void handle(byte[] data) {
        if (data[1] == (byte) 0xC8) {
            // Converts the whole frame, header and command byte included, not only the bytes after
            // data[2].
            int battery = ByteConverter.toInt(data);
            service.onValueReceived(battery);
        } else if (next != null)
            next.handle(data);
    }
}
