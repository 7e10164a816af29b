package app.base.core.common.dialog;

import android.content.Context;

import com.fendezo.axz.R;

import app.share.dialog.ConfirmDialog;

/**
 * Asks to confirm binding the given phone number. Either button closes the dialog, then calls back.
 */
public class BindConfirmDialog extends ConfirmDialog {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    public BindConfirmDialog(Context context, String phone, final Callback callback) {
        super(context, "确认绑定手机号 " + phone + " 吗？");
        setButton(R.id.dialog_ok, "确定", v -> {
            dismiss();
            callback.onConfirm();
        });
        setButton(R.id.dialog_cancel, "取消", v -> {
            dismiss();
            callback.onCancel();
        });
    }
}
