package cn.renrador.pen.handler.command;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.service.PenService;

public class CounterHandler extends BaseHandler<byte[]> {

    public CounterHandler(PenService service) {
        super(service);
    }

    @Override
    public void handle(byte[] data) {
        if (data[1] == (byte) 0xCA) {
            // The entire frame array goes to the converter, not a slice starting at the payload.
            int count = ByteConverter.toInt(data);
            service.onCount(count);
        } else if (next != null)
            next.handle(data);
    }
}
