package com.fendezo.axz.core.net.response;

/**
 * Reply of /login/out.
 */
public class UserLogoutResponse extends BaseResponseData {
}
