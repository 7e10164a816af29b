package com.fendezo.axz.core.net.request;

/**
 * Body of /login/out.
 */
public class UserLogoutRequest extends BaseRequestData {
}
