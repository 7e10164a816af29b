/*
 * Fills the dialog_confirm layout from the argument bundle in onCreateView and passes every close
 * of the dialog on to an optional DismissListener held in a field.
 */
package com.fendezo.axz.core.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.fendezo.axz.R;

import app.share.base.common.util.ArticleRouter;

/**
 * A task popup of the main screen. Arguments: "title", "desc" (may be HTML), "opt" and "url"; the
 * button opens the url when both opt and url are set, and always closes the popup.
 */
public class TaskUserPopDialog extends DialogFragment {

    public interface DismissListener {
        void dismiss();
    }

    private DismissListener dismissListener;

    public TaskUserPopDialog() {
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_confirm, container, false);
        // requireArguments throws if the popup is shown without a bundle.
        Bundle args = requireArguments();
        String url = args.getString("url");
        // Worked out once and captured by the click handler: an opt of "x" with an empty url gives
        // false, so the button reads 知道了 and only closes the popup.
        boolean opens = !TextUtils.isEmpty(args.getString("opt")) && !TextUtils.isEmpty(url);
        TextView titleView = root.findViewById(R.id.dialog_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(args.getString("title"));
        ((TextView) root.findViewById(R.id.dialog_message)).setText(Html.fromHtml(String.valueOf(args.getString("desc"))));
        TextView button = root.findViewById(R.id.dialog_ok);
        button.setVisibility(View.VISIBLE);
        button.setText(opens ? "去看看" : "知道了");
        button.setOnClickListener(v -> {
            if (opens) {
                ArticleRouter.getInstance().openUrl(requireActivity(), url);
            }
            // Runs after openUrl in both cases, so the popup closes whether or not a page was
            // opened.
            dismiss();
        });
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called for any close, not only the button's, so the listener hears each dismissal.
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }
}
