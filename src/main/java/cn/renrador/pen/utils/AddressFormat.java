package cn.renrador.pen.utils;

/** Formats a pen's Bluetooth address for display. */
public class AddressFormat {
    public static String forDisplay(String address) {
        return address == null ? "" : address.toUpperCase(java.util.Locale.US);
    }
}
