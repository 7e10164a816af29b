package app.widget.refresh.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.zenreren.libcommon.utils.JkPixUtils;

/** The SpringView header of the app's lists. */
public class DefaultHeaderView extends TextView {

    public DefaultHeaderView(Context context) {
        super(context);
        setText("下拉刷新");
        setGravity(Gravity.CENTER);
        int pad = JkPixUtils.dp2px(12);
        setPadding(0, pad, 0, pad);
    }
}
