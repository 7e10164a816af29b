package app.share.base.common.util;

import java.util.Locale;

public class TimeFormatter {

    /**
     * 90 -> "01:30", 3700 -> "01:01:40".
     */
    public static String formatSeconds(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s)
                : String.format(Locale.CHINA, "%02d:%02d", m, s);
    }
}
