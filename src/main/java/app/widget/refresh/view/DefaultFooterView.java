package app.widget.refresh.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zenreren.libcommon.utils.JkPixUtils;

/** The SpringView footer of the app's lists. */
public class DefaultFooterView extends TextView {

    public DefaultFooterView(Context context) {
        super(context);
        setText("加载更多");
        setGravity(Gravity.CENTER);
        int pad = JkPixUtils.dp2px(12);
        setPadding(0, pad, 0, pad);
    }
}
