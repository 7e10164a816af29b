package app.share.dialog;

import android.app.Dialog;
import android.content.Context;

import com.fendezo.axz.R;

/**
 * The daily guide shown over the article list: a short hint that any touch closes.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.dialog_loading_root).setOnClickListener(v -> dismiss());
    }
}
