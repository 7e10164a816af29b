package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for SpringView (com.liaoinstan.springview:library, not served by any registry here),
 * with only what the app calls. It holds one content child between a header and a footer, both
 * hidden until a refresh / load-more runs: pulling down at the top of the content (or
 * callFreshDelay) shows the header and calls onRefresh; pulling up at its end shows the footer and
 * calls onLoadmore; onFinishFreshAndLoad hides them again. No spring animation.
 */
public class SpringView extends LinearLayout {
    public enum Type { OVERLAP, FOLLOW }

    public enum Give { BOTH, TOP, BOTTOM, NONE }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private View content;
    private View header;
    private View footer;
    private Type type = Type.FOLLOW;
    private Give give = Give.BOTH;
    private boolean enableFooter = true;
    private boolean busy;
    /** true once the touch under way has started a refresh / load-more: one a pull. */
    private boolean pulled;
    private float downY;
    private OnFreshListener listener;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        // the content takes the height the visible header/footer leave
        content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public void setHeader(View header) {
        removeView(this.header);
        this.header = header;
        header.setVisibility(GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFooter(View footer) {
        removeView(this.footer);
        this.footer = footer;
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setGive(Give give) {
        this.give = give;
    }

    public void setEnableFooter(boolean enableFooter) {
        this.enableFooter = enableFooter;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    /** Starts a refresh after delay ms, as if the user had pulled down. */
    public void callFreshDelay(int delay) {
        postDelayed(() -> start(true), delay);
    }

    /** Ends the running refresh / load-more. */
    public void onFinishFreshAndLoad() {
        busy = false;
        for (View v : new View[]{header, footer}) {
            if (v != null) {
                v.setVisibility(GONE);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null && !pulled) {
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (dy > slop && !content.canScrollVertically(-1) && (give == Give.BOTH || give == Give.TOP)) {
                pulled = true;
                start(true);
            } else if (-dy > slop && enableFooter && !content.canScrollVertically(1) && (give == Give.BOTH || give == Give.BOTTOM)) {
                pulled = true;
                start(false);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void start(boolean refresh) {
        if (busy || listener == null) {
            return;
        }
        busy = true;
        View v = refresh ? header : footer;
        if (v != null) {
            v.setVisibility(VISIBLE);
        }
        if (refresh) {
            listener.onRefresh();
        } else {
            listener.onLoadmore();
        }
    }
}
