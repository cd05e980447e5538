package cn.com.heaton.blelibrary.ble.utils;

import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the BLE library's UUID helper (stubs/lib): widens a 16-bit assigned number such as
 * "ffe4" to a full UUID on the Bluetooth base UUID 0000xxxx-0000-1000-8000-00805f9b34fb.
 */
public class UuidUtils {

    public static UUID uuid16To128(String uuid16, boolean lowerCase) {
        String s = "0000" + uuid16 + "-0000-1000-8000-00805f9b34fb";
        return UUID.fromString(lowerCase ? s.toLowerCase(Locale.US) : s.toUpperCase(Locale.US));
    }
}
