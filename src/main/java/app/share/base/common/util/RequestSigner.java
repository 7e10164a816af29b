package app.share.base.common.util;

import com.google.gson.Gson;

/**
 * Signs a request bean for the "sppid" header: MD5 of the bean's JSON (the very body that is sent)
 * and the app's salt. The server checks the body it receives the same way.
 */
public class RequestSigner {
    private static final String SALT = "#axz-sppid#";

    public static String sign(Object request) {
        return CryptoUtils.md5(new Gson().toJson(request) + SALT);
    }
}
