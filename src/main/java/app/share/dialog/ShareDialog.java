package app.share.dialog;

import android.content.Context;

import com.fendezo.axz.R;

/**
 * Tells the user that none of the share apps (a comma-separated package list) is installed.
 */
public class ShareDialog extends ConfirmDialog {

    public ShareDialog(Context context, String sharePkg) {
        super(context, "没有安装可以分享的应用，请先安装：" + sharePkg);
        setButton(R.id.dialog_ok, "知道了", v -> dismiss());
    }
}
