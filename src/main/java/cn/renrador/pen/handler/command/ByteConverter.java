package cn.renrador.pen.handler.command;

public class ByteConverter {
    /** Big-endian unsigned value of up to the last four bytes; 0 for none. */
    public static int toInt(byte[] bytes) {
        int value = 0;
        for (int i = Math.max(0, bytes.length - 4); i < bytes.length; i++) value = value << 8 | (bytes[i] & 0xFF);
        return value;
    }
}
