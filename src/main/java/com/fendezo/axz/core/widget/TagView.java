/*
 * Lays out text tags as tappable TextViews that run left to right and wrap to a new row when the
 * current row has no room. Tags are placed one at a time by a chain of posted steps. Each step
 * measures the tag's text in a hidden TextView, chooses a position next to the tag placed before
 * it, adds the view, then waits for that view's layout before advancing index and starting the
 * next step. Each choice reads the previous tag's laid-out left edge and width, so the chain must
 * run strictly in order. Its shared state (index, views, lastViewId) is reset by clearAllViews and
 * restarted by setTags and addTags.
 */
package com.fendezo.axz.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.fendezo.axz.core.R;
import com.zenreren.libcommon.utils.JkPixUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TagView extends RelativeLayout {

    /**
     * Every tag requested since the last clear, in order, including tags not yet placed.
     */
    final List<String> tags = new ArrayList<>();
    /**
     * Placed tag views in the same order as tags, without the hidden measuring view, so
     * views.get(index - 1) is the view for the tag before the current one.
     */
    final List<View> views = new ArrayList<>();
    TextView defaultTextView;
    /**
     * Position in tags of the tag being placed. While the chain runs it equals views.size(); once
     * it reaches tags.size() the chain stops.
     */
    int index;
    /**
     * Id of the most recently placed tag view. -1 means no tag has been placed since construction
     * or the last clear, so the next tag goes at the top-start corner.
     */
    int lastViewId = -1;
    // The placement step waiting to run, and the wait for the hidden view's layout, if any.
    Runnable pendingStep;
    View.OnLayoutChangeListener pendingLayout;
    /**
     * Receives the tapped tag's text. While it is null, taps do nothing.
     */
    private Function1<? super String, Unit> click;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // Measures the current tag in the hidden default view, then places it after the last tag or on a new row.
    final void addTextView() {
        if (index >= 0 && index < tags.size()) {
            // The step is kept in pendingStep so clearAllViews can cancel it before it runs.
            post(pendingStep = new Runnable() {
                @Override
                public final void run() {
                    String tag = tags.get(index);
                    defaultTextView.setText(tag);
                    // The measuring view's width is read only once a layout pass has finished
                    // since setText. Otherwise the step waits for that pass in the branch below.
                    if (ViewCompat.isLaidOut(defaultTextView) && !defaultTextView.isLayoutRequested()) {
                        TextView textView = getTextView(tag);
                        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // -1 is the first tag, so it gets no margin and is anchored to the parent
                        // rather than to another tag.
                        if (lastViewId == -1) {
                            layoutParams.addRule(ALIGN_PARENT_TOP);
                            layoutParams.addRule(ALIGN_PARENT_START);
                        } else {
                            int previousLeft = views.get(index - 1).getLeft();
                            // Space left = parent width − previous tag's x in this view − previous
                            // tag's width. For example, 1080 − 600 − 300 = 180 px. A tag measuring
                            // 200 px, or 180 px with its 10dp start margin, starts a new row.
                            if (getMeasuredWidth() - previousLeft - views.get(index - 1).getMeasuredWidth() > defaultTextView.getMeasuredWidth() + JkPixUtils.dp2px(10)) {
                                layoutParams.setMarginStart(JkPixUtils.dp2px(10));
                                layoutParams.addRule(END_OF, lastViewId);
                                layoutParams.addRule(ALIGN_TOP, lastViewId);
                                layoutParams.addRule(ALIGN_BOTTOM, lastViewId);
                            } else {
                                layoutParams.topMargin = JkPixUtils.dp2px(10);
                                layoutParams.addRule(ALIGN_PARENT_START);
                                layoutParams.addRule(BELOW, lastViewId);
                            }
                        }
                        // Recorded before the next step runs, so that step anchors to this view by
                        // id.
                        lastViewId = textView.getId();
                        views.add(textView);
                        addView(textView, layoutParams);
                        textView.requestLayout();
                        // The parent must lay out again so RelativeLayout resolves the new rules
                        // and the child gets a position.
                        requestLayout();
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                Function1<String, Unit> click = getClick();
                                if (click != null) {
                                    click.invoke(tag);
                                }
                            }
                        });
                        // The next tag's fit test reads this view's getLeft and measured width, so
                        // index advances only after this view has been laid out.
                        if (ViewCompat.isLaidOut(textView) && !textView.isLayoutRequested()) {
                            index++;
                            addTextView();
                        } else {
                            textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                @Override
                                public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                    // Removing itself makes the listener fire once. Otherwise
                                    // every later relayout of this view would advance index again
                                    // and place tags twice.
                                    view.removeOnLayoutChangeListener(this);
                                    index++;
                                    addTextView();
                                }
                            });
                        }
                    } else {
                        // Kept in pendingLayout so clearAllViews can detach it.
                        defaultTextView.addOnLayoutChangeListener(pendingLayout = new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                view.removeOnLayoutChangeListener(this);
                                TextView textView = getTextView(tag);
                                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                if (lastViewId == -1) {
                                    layoutParams.addRule(ALIGN_PARENT_TOP);
                                    layoutParams.addRule(ALIGN_PARENT_START);
                                } else {
                                    int previousLeft = views.get(index - 1).getLeft();
                                    // Same fit test as the branch above, now using the width the
                                    // measuring view got in the layout pass that just ran.
                                    if (getMeasuredWidth() - previousLeft - views.get(index - 1).getMeasuredWidth() > defaultTextView.getMeasuredWidth() + JkPixUtils.dp2px(10)) {
                                        layoutParams.setMarginStart(JkPixUtils.dp2px(10));
                                        layoutParams.addRule(END_OF, lastViewId);
                                        layoutParams.addRule(ALIGN_TOP, lastViewId);
                                        layoutParams.addRule(ALIGN_BOTTOM, lastViewId);
                                    } else {
                                        layoutParams.topMargin = JkPixUtils.dp2px(10);
                                        layoutParams.addRule(ALIGN_PARENT_START);
                                        layoutParams.addRule(BELOW, lastViewId);
                                    }
                                }
                                lastViewId = textView.getId();
                                views.add(textView);
                                addView(textView, layoutParams);
                                textView.requestLayout();
                                requestLayout();
                                textView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View v) {
                                        Function1<String, Unit> click = getClick();
                                        if (click != null) {
                                            click.invoke(tag);
                                        }
                                    }
                                });
                                // As above, the chain continues only after this view has been laid
                                // out.
                                if (ViewCompat.isLaidOut(textView) && !textView.isLayoutRequested()) {
                                    index++;
                                    addTextView();
                                } else {
                                    textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                                        @Override
                                        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                            view.removeOnLayoutChangeListener(this);
                                            index++;
                                            addTextView();
                                        }
                                    });
                                }
                            }
                        });
                    }

                }
            });
        }
    }

    /**
     * Both the hidden measuring view and each visible tag come from here, so they share text size
     * and padding and the measured width matches the placed one. Each view gets a fresh generated
     * id that RelativeLayout rules can refer to.
     */
    final TextView getTextView(String item) {
        TextView textView = new TextView(getContext());
        textView.setId(View.generateViewId());
        textView.setText(item);
        textView.setBackgroundResource(R.drawable.tag_bg);
        textView.setTextColor(getContext().getResources().getColor(R.color.tag_text));
        textView.setTextSize(14f);
        textView.setPadding(JkPixUtils.dp2px(10), JkPixUtils.dp2px(5), JkPixUtils.dp2px(10), JkPixUtils.dp2px(5));
        return textView;
    }

    private final void initView(Context context) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        defaultTextView = getTextView("");
        // INVISIBLE rather than GONE, so the view is still measured and laid out while never being
        // drawn.
        defaultTextView.setVisibility(View.INVISIBLE);
        addView(defaultTextView, layoutParams);
    }

    public final void addTags(List<String> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        if (!list.isEmpty()) {
            // Placement resumes at the first newly added tag; a chain still placing earlier tags
            // goes on to them by itself. An empty list changes nothing.
            boolean placing = index < tags.size();
            tags.addAll(list);
            if (!placing) {
                addTextView();
            }
        }
    }

    /**
     * Removes only placed tag views. The measuring view stays for later tags.
     */
    public final void clearAllViews() {
        // A step still waiting for the old tags is dropped, so it cannot place them on the new state.
        removeCallbacks(pendingStep);
        // A measuring-view wait started for the old tags is detached the same way, so it cannot
        // add a view after the reset.
        defaultTextView.removeOnLayoutChangeListener(pendingLayout);
        Iterator<View> iterator = views.iterator();
        while (iterator.hasNext()) {
            removeView(iterator.next());
        }
        views.clear();
        tags.clear();
        lastViewId = -1;
        index = 0;
    }

    /**
     * The stored function accepts any supertype of String, so it can safely be handed out as one
     * taking String.
     */
    public final Function1<String, Unit> getClick() {
        return (Function1<String, Unit>) click;
    }

    public final void setClick(Function1<? super String, Unit> click) {
        this.click = click;
    }

    /**
     * Replaces every tag. An empty array leaves the view cleared, because addTextView does nothing
     * when index is not below tags.size().
     */
    public final void setTags(String[] list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        clearAllViews();
        for (String str : list) {
            tags.add(str);
        }
        addTextView();
    }
}
