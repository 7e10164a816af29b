package app.share.base.common.util;

import com.zenreren.libcommon.AppGlobals;

public class NetworkChecker {

    public static boolean isNetworkAvailable() {
        return !"NONE".equals(NetworkTypeHelper.getNetworkType(AppGlobals.Companion.getApplication()));
    }
}
