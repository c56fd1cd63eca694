/*
 * Drops null frames and frames shorter than three bytes, so that handlers after it can read
 * data[0] to data[2]; all other frames pass on unchanged.
 */
package cn.renrador.pen.handler.frame;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.service.PenService;

public class FrameLengthFilter extends BaseHandler<byte[]> {

    public FrameLengthFilter(PenService service) {
        super(service);
    }

    @Override
    public void handle(byte[] data) {
        if (data != null && data.length >= 3 && next != null) {
            next.handle(data);
        }
    }
}
