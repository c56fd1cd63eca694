package cn.renrador.pen.utils;

/** Formats a pen's Bluetooth address for display. */
public class d_2 {
    public static String a(String address) {
        return address == null ? "" : address.toUpperCase(java.util.Locale.US);
    }
}
