/*
 * Splits traffic on the first byte. Frames not starting with 0xAA go to the service as raw data
 * and stop here, while 0xAA frames continue down the chain.
 */
package cn.renrador.pen.handler.frame;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.service.PenService;

public class HeaderCheckHandler extends BaseHandler<byte[]> {

    public HeaderCheckHandler(PenService service) {
        super(service);
    }

    @Override
    public void handle(byte[] data) {
        if (data[0] != (byte) 0xAA) {
            service.onRawData(data);
        }else if (next != null){
            next.handle(data);
        }
    }
}
