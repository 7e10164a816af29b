package support.app.common.base.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Passes on a click only when the previous one passed on is at least a second old.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    private static final long WINDOW_MS = 1000;
    private long lastClickTime = -WINDOW_MS;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= WINDOW_MS) {
            lastClickTime = now;
            onThrottledClick(v);
        }
    }

    public abstract void onThrottledClick(View v);
}
