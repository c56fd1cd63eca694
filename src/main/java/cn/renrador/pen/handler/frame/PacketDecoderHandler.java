/*
 * Decodes 12-byte frames with command 0x80 into a 4-byte point built from data[4] to data[7] and
 * sends it to the service; all other frames go on.
 */
package cn.renrador.pen.handler.frame;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.service.PenService;

public class PacketDecoderHandler extends BaseHandler<byte[]> {


    public PacketDecoderHandler(PenService service) {
        super(service);
    }

    @Override
    public void handle(byte[] data) {
        if (data.length == 12 && data[1] == (byte) (0x80)) {
            byte[] penPoint = new byte[4];
            penPoint[0] = data[7];
            penPoint[1] = (byte) ((data[6] & 0xFF & 0x3F) & 0xFF);
            // The top two bits of data[6] become the low bits, and the low six bits of data[5]
            // move above them. For example, data[5]=0xC3 and data[6]=0x85 give 0x0E.
            penPoint[2] = (byte) ((((data[6] & 0xFF) >>> 6) | data[5] << 2));
            // The top two bits of data[5] join data[4] shifted up by two, kept to six bits. For
            // example, data[4]=0x01 and data[5]=0xC3 give 0x07.
            penPoint[3] = (byte) (((((data[5] & 0xFF) >>> 6) | data[4] << 2) & 0x3F));
            service.onPointData(penPoint);
        } else {
            if (next != null)
                next.handle(data);
        }
    }
}
