package com.fendezo.axz.core.net;

import com.fendezo.axz.R;
import com.zenreren.libcommon.AppGlobals;
import com.zenreren.libcommon.utils.JkSharedPreUtils;

public class AppUrl {
    private static final int[] HOSTS = {R.string.app_host_0, R.string.app_host_1, R.string.app_host_2};

    /**
     * The api host of the domain index saved by HezP's hidden switch (0 default, 1 and 2 spare).
     */
    public static String getHOST() {
        return AppGlobals.Companion.getApplication()
                .getString(HOSTS[JkSharedPreUtils.getPreferenceInteger("sp_app_static_final_domain", 0)]);
    }
}
