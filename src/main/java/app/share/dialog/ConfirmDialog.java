package app.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fendezo.axz.R;

/**
 * A message with an ok and a cancel button. The callback gets the taps; callers dismiss the dialog
 * themselves. The other message dialogs of the app are built on this one.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmDialogCallback {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context, String message, String ok, String cancel, final ConfirmDialogCallback callback) {
        this(context, message);
        setButton(R.id.dialog_ok, ok, v -> callback.onConfirm());
        setButton(R.id.dialog_cancel, cancel, v -> callback.onCancel());
    }

    /** The message alone; the subclasses then set the buttons they have. */
    protected ConfirmDialog(Context context, CharSequence message) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_confirm);
        ((TextView) findViewById(R.id.dialog_message)).setText(message);
    }

    /** Sets a button's text and tap action; a null text hides the button. */
    protected final void setButton(int id, CharSequence text, View.OnClickListener listener) {
        TextView button = findViewById(id);
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    /** Shows the title line above the message. */
    protected final void setTitleText(CharSequence title) {
        TextView titleView = findViewById(R.id.dialog_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }
}
