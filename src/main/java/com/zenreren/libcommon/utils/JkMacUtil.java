/*
 * Finds the hardware address of the interface named wlan0 and formats it as lowercase,
 * colon-separated hex. It returns an empty string when no such interface or address exists or when
 * listing the interfaces throws.
 */
package com.zenreren.libcommon.utils;

import java.net.NetworkInterface;
import java.util.Collections;

public class JkMacUtil {
    private static final JkMacUtil INSTANCE = new JkMacUtil();

    public static JkMacUtil get() {
        return INSTANCE;
    }

    /** MAC address of wlan0 as "aa:bb:cc:dd:ee:ff", or "" when it cannot be read. */
    public String getMac() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Every interface not named wlan0 (in any case) is skipped, and so is one with no
                // readable address; the first match found is returned.
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // %02x prints a signed byte as two hex digits, e.g. byte -1 gives "ff"; the
                    // colon goes before every byte but the first.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
