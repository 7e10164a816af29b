/*
 * Callback pair through which a permission request reports whether it was granted or denied.
 */
package com.zenreren.libcommon.permission.callback;

public interface IJkPermissionCallback {
    void onReqGranted();

    void onReqDenied();
}
