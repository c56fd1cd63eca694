/*
 * Pulls length-prefixed payloads out of frames. Command 0x81 goes to the payload callback and 0x85
 * to the extended one, each copying data[2] bytes starting at index 3. Other commands pass on.
 */
package cn.renrador.pen.handler.frame;

import cn.renrador.pen.handler.BaseHandler;
import cn.renrador.pen.service.PenService;

public class PayloadHandler extends BaseHandler<byte[]> {

    public PayloadHandler(PenService service) {
        super(service);
    }

    @Override
    public void handle(byte[] data) {
        if (data[1] == (byte) 0x81) {
            int len = data[2] & 0xFF;
            // A length longer than the bytes present drops the frame without passing it on; a
            // 10-byte frame allows up to 7. A shorter length leaves trailing bytes unread, and
            // zero delivers an empty payload.
            if (len > data.length - 3)
                return;
            byte[] payload = new byte[len];
            System.arraycopy(data, 3, payload, 0, len);
            service.onPayload(payload);
        } else if (data[1] == (byte) 0x85) {
            int len = data[2] & 0xFF;
            if (len > data.length - 3)
                return;
            byte[] payload = new byte[len];
            System.arraycopy(data, 3, payload, 0, len);
            service.onExtendedPayload(payload);
        } else {
            if (next != null)
                next.handle(data);
        }
    }
}
