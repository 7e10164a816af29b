package app.lib.common.core.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.share.base.common.util.AccountUtils;

public class AppCheckUtils {

    /**
     * The download gate applies to a signed-in user, unless they ticked "not today" today.
     */
    public static boolean isCheckRequired() {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        return AccountUtils.isLoggedIn() && !today.equals(AccountUtils.getShareDownloadTipDate());
    }
}
