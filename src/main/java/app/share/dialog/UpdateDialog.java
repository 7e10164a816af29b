package app.share.dialog;

import android.app.Activity;
import android.content.Context;

import com.fendezo.axz.R;
import com.fendezo.axz.core.net.response.CheckVersionResponse;

import app.lib.common.core.utils.AppDownloader;

/**
 * New version: its name and what is new. "立即更新" downloads the apk; a forced update
 * (isforce 1) has no cancel button and stays open.
 */
public class UpdateDialog extends ConfirmDialog {

    public UpdateDialog(Context context, CheckVersionResponse response) {
        super(context, response.getUpdesc());
        boolean force = response.getIsforce() == 1;
        setTitleText("发现新版本 v" + response.getUpver());
        setCancelable(!force);
        setButton(R.id.dialog_ok, "立即更新", v -> {
            if (context instanceof Activity) {
                AppDownloader.getInstance().download((Activity) context, response.getDownurl());
            }
            if (!force) {
                dismiss();
            }
        });
        setButton(R.id.dialog_cancel, force ? null : "取消", v -> dismiss());
    }
}
