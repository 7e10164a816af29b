package app.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fendezo.axz.R;

/**
 * No network: the given text (or a default) with a cancel (tv_dialog_cancle) and an exit
 * (all_exit) button. Either closes the dialog and reports to the listener, which tells them apart
 * by id.
 */
public class NoNetworkDialog extends Dialog {

    public NoNetworkDialog(Context context, String desc, final View.OnClickListener listener) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_no_network);
        if (!TextUtils.isEmpty(desc)) {
            ((TextView) findViewById(R.id.dialog_message)).setText(desc);
        }
        View.OnClickListener click = v -> {
            dismiss();
            listener.onClick(v);
        };
        findViewById(R.id.tv_dialog_cancle).setOnClickListener(click);
        findViewById(R.id.all_exit).setOnClickListener(click);
    }
}
